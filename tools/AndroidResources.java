/*
 * Works in three stages that share the lists built in main. First, unpack walks every AAR, copying
 * its jar classes into a class folder; for main AARs only, it also extracts res/ files under
 * target/aar and collects their res folders and package names. Next, aapt2 compiles each collected
 * res folder, with the app's own last, into a numbered zip. Last, one aapt2 link turns those zips,
 * the manifest and the framework APK into resources.ap_ and R sources. Test-only AARs add classes
 * but no resources. The properties file is written only after the link succeeds, because run
 * throws on any non-zero aapt2 exit.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The build's Android step, run by Maven before compiling: puts the classes of every AAR on the
 * class paths (the build folder's classes for the app's, test-classes for the tests' own), gathers the
 * libraries' res/, compiles the app's res and theirs with Debian's aapt2 and links them into
 * resources.ap_ and R.java files, and writes the test_config.properties Robolectric reads.
 * Arguments: the project folder, the build folder and framework-res.apk.
 */
public class AndroidResources {
    /**
     * Finds the package attribute in an AAR's manifest text, as in package="com.example.lib"; only
     * the first match is used.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = Path.of(args[1]).toAbsolutePath();
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> testAars = readList(target.resolve("aars-test.txt"));
        // Insertion-ordered and free of duplicates, so each library package reaches
        // --extra-packages once, in the order its AAR was met.
        Set<String> packages = new LinkedHashSet<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : mainAars) {
            unpack(aar, target.resolve("classes"), target.resolve("aar"), resDirs, packages);
        }
        for (String aar : testAars) {
            // An AAR on both lists is unpacked once, into classes; test-only AARs go to
            // test-classes, and with null res arguments they add no resources or packages.
            if (!mainAars.contains(aar)) {
                unpack(aar, target.resolve("test-classes"), null, null, null);
            }
        }
        Path rDir = target.resolve("generated-sources/r");
        Path compiled = target.resolve("aapt2");
        Files.createDirectories(rDir);
        Files.createDirectories(compiled);
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay",
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2]));
        // Overlays: later ones win, so the app's own res comes last.
        resDirs.add(base.resolve("src/main/res").toString());
        // Folder i compiles to i.zip. With two AARs, for example, their res become 0.zip and 1.zip
        // and the app's res becomes 2.zip, so the -R order matches resDirs.
        for (int i = 0; i < resDirs.size(); i++) {
            Path zip = compiled.resolve(i + ".zip");
            run(List.of("aapt2", "compile", "--dir", resDirs.get(i), "-o", zip.toString()));
            cmd.add("-R");
            cmd.add(zip.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // Leaves only library packages for --extra-packages, since android_custom_package below
        // names this one; with none left, the flag is omitted.
        packages.remove("net.zalneza.wordfit");
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-o", target.resolve("resources.ap_").toString(), "--java", rDir.toString()));
        run(cmd);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // android_merged_assets is written even when the assets folder is missing, though -A was
        // skipped for it above.
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_merged_assets=" + assets + "\n"
                        + "android_custom_package=net.zalneza.wordfit\n");
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends aapt2's output to the console, so the exception only needs to name the
        // failed command.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        if (Files.exists(file)) {
            // Trims the trailing newline, then splits on File.pathSeparator (':' on Linux). Empty
            // pieces, as from a blank file, are skipped.
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** Copies an AAR's jars' classes into classesDir and its res into resRoot/name/res. */
    static void unpack(String aar, Path classesDir, Path resRoot, List<String> resDirs, Set<String> packages)
            throws IOException {
        // The folder name comes from the file name: /m2/foo-1.0.aar gives foo-1.0.
        String name = Path.of(aar).getFileName().toString().replace(".aar", "");
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                // classes.jar and any jar under libs/ merge into one folder; Files.write
                // overwrites, so a class found in two jars keeps the last copy.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unjar(in.readAllBytes(), classesDir);
                    }
                } else if (resRoot != null && n.startsWith("res/") && !e.isDirectory()) {
                    // Keeps the res/ prefix, so files land in resRoot/name/res, the folder checked
                    // after the loop.
                    Path out = resRoot.resolve(name).resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.getInputStream(e).readAllBytes());
                }
            }
            if (resRoot != null) {
                Path res = resRoot.resolve(name).resolve("res");
                if (Files.isDirectory(res)) {
                    resDirs.add(res.toString());
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                // A package is recorded only when R.txt has content; a size of 0 or -1 (unknown)
                // skips the AAR, as does a manifest without a package attribute.
                if (rTxt != null && rTxt.getSize() > 0 && manifest != null) {
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(),
                            StandardCharsets.UTF_8));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
    }

    /**
     * Reads from bytes because the jar is itself an entry of the AAR zip; entries keep their paths
     * under dir.
     */
    static void unjar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Kotlin finds top-level functions through the .kotlin_module files.
                if (e.isDirectory() || !(e.getName().endsWith(".class") || e.getName().endsWith(".kotlin_module"))) {
                    continue;
                }
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // readAllBytes stops at the end of the current entry, and an existing file is
                // overwritten.
                Files.write(out, in.readAllBytes());
            }
        }
    }
}
