/*
 * Looks up a string flag value by name through a shared cache backed by a content resolver,
 * querying the provider when the cache has no entry. On first use the cache maps are created and a
 * content observer is registered. When the invalidated flag is set, the next call clears every map
 * and makes a new generation token. Names under a preload prefix are fetched together in one batch
 * query, at most once per generation; a prefixed name the batch does not cover yields null without
 * a single query. Other names are queried one at a time outside the lock, and the result is stored
 * only if the generation has not changed.
 */
package app.wordsearch;

import android.content.ContentResolver;
import android.content.Context;

import androidx.emoji2.text.CacheInvalidationObserver;

import com.google.android.gms.internal.measurement.ContextHolder;
import com.google.android.gms.internal.measurement.GservicesCache;
import com.google.android.gms.internal.measurement.GservicesProvider;
import com.google.android.gms.internal.measurement.GservicesQuery;
import com.google.android.gms.internal.measurement.GservicesQueryException;
import com.google.android.gms.internal.measurement.GservicesUri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public final class FlagReader {
   /**
    * Must be a ContextHolder whose context is an Android Context, because getValue casts it that
    * way.
    */
   public Object context;
   /**
    * Flag name; getValue casts it to String.
    */
   public Serializable key;

   public final Object getValue() {
      ContextHolder holder = (ContextHolder)this.context;
      String flagName = (String)this.key;
      ContentResolver resolver = ((Context)holder.context).getContentResolver();
      GservicesCache cache = (GservicesCache)GservicesProvider.instance;
      // Throws before any cache state is touched or the lock is taken.
      if (resolver == null) {
         cache.getClass();
         throw new IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()");
      }

      Object generation;
      String value;
      synchronized(cache) {
         // On first use it registers for change notifications on the provider URI, including
         // descendant URIs because of the true argument.
         if (cache.values == null) {
            cache.invalidated.set(false);
            cache.values = new HashMap(16, 1.0F);
            cache.generation = new Object();
            resolver.registerContentObserver(GservicesUri.contentUri, true, new CacheInvalidationObserver(cache, 1));
         } else if (cache.invalidated.getAndSet(false)) {
            cache.values.clear();
            cache.firstParsedCache.clear();
            cache.secondParsedCache.clear();
            cache.thirdParsedCache.clear();
            cache.fourthParsedCache.clear();
            cache.generation = new Object();
            cache.prefixesLoaded = false;
         }

         generation = cache.generation;
         value = null;
         // A key that is present but holds null counts as a cached miss, so it returns null
         // without querying again.
         if (cache.values.containsKey(flagName)) {
            String cached = (String)cache.values.get(flagName);
            if (cached != null) {
               value = cached;
            }

            return value;
         }

         for(String prefix : cache.preloadPrefixes) {
            if (flagName.startsWith(prefix)) {
               // Flags under a known prefix are loaded in one batch, once
               if (!cache.prefixesLoaded) {
                  String[] prefixes = cache.preloadPrefixes;
                  loadPrefixes: {
                     HashMap loaded;
                     try {
                        GservicesQuery query = cache.query;
                        GservicesQuery options = new GservicesQuery(5, 0);
                        query.getClass();
                        loaded = GservicesQuery.queryPrefixes(resolver, prefixes, options);
                     } catch (GservicesQueryException e) {
                        // A failed batch leaves prefixesLoaded false, so a later call tries the
                        // batch again.
                        break loadPrefixes;
                     }

                     if (!loaded.isEmpty()) {
                        // Removing names from the key set also removes those entries from the
                        // loaded map, so names already held in a parsed cache are not added to
                        // values.
                        Set keys = loaded.keySet();
                        keys.removeAll(cache.firstParsedCache.keySet());
                        keys.removeAll(cache.secondParsedCache.keySet());
                        keys.removeAll(cache.thirdParsedCache.keySet());
                        keys.removeAll(cache.fourthParsedCache.keySet());
                     }

                     if (!loaded.isEmpty()) {
                        // An empty values map is replaced by the loaded map itself, with no copy.
                        if (cache.values.isEmpty()) {
                           cache.values = loaded;
                        } else {
                           cache.values.putAll(loaded);
                        }
                     }

                     cache.prefixesLoaded = true;
                  }

                  if (cache.values.containsKey(flagName)) {
                     String cached = (String)cache.values.get(flagName);
                     if (cached != null) {
                        value = cached;
                     }

                     return value;
                  }
               }

               // A prefixed name missing from the batch gets null here, and no single query is
               // made for it.
               return value;
            }
         }
      }

      String fetched;
      try {
         cache.query.getClass();
         // The query runs outside the lock, so other lookups are not blocked while it waits.
         fetched = GservicesQuery.queryValue(resolver, flagName);
      } catch (GservicesQueryException e) {
         // On failure it returns null and caches nothing.
         return value;
      }

      if (fetched != null && fetched.equals(null)) {
         fetched = null;
      }

      synchronized(cache) {
         // Only cache the result if the cache was not reset meanwhile
         if (generation == cache.generation) {
            // A null result is stored as well, so the next call for this name is answered from the
            // cache.
            cache.values.put(flagName, fetched);
         }
      }

      if (fetched != null) {
         value = fetched;
      }

      return value;
   }
}
