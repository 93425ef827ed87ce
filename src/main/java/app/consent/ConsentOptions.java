/*
 * Defaults are no country check, consent version 1 and a text that includes ads; every field can
 * be changed.
 */
package app.consent;

/**
 * Settings of the in-house consent step: whether only users in ConsentHolder.countries are asked,
 * the consent text version a stored acceptance must reach, and whether the text leaves out ads.
 */
public final class ConsentOptions {
    public boolean checkCountry = false;
    public int consentVersion = 1;
    public boolean withoutAds = false;
}
