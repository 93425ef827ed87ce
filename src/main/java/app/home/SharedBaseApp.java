package app.home;

import app.shared.SharedApp;

/**
 * Declares no members of its own; all behaviour comes from SharedApp.
 */
public class SharedBaseApp extends SharedApp {
}
