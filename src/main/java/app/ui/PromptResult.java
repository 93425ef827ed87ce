/*
 * The three answers a rate prompt can yield; only OK and NoMorePrompts change any state.
 */
package app.ui;

public enum PromptResult {
    OK,
    NoMorePrompts,
    Later
}
