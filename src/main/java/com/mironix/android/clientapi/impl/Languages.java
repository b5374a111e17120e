/*
 * Holds install-dialog texts in a static table keyed first by language code ("en", "de") and then
 * by message key ("installMessage", "ok"), filled once when the class loads. A known language with
 * an unknown key returns null; a language with no table returns an empty string, since the failed
 * lookup is caught and the initial value kept.
 */
package com.mironix.android.clientapi.impl;

import java.util.HashMap;

public class Languages {

	private static HashMap<String, HashMap<String, String>> translations = new HashMap<String, HashMap<String, String>>();

	static {
		HashMap<String, String> translationsEn = new HashMap<String, String>();

		translationsEn
				.put("installMessage",
						"Welcome to the mironix payment service, \n"
								+ "In order to use mironix, our payment application will be installed on your phone.\n"
								+ " Please click on CONTINUE to start your mironix experience...");

		translationsEn.put("ok", "Continue");

		translations.put("en", translationsEn);

		HashMap<String, String> translationsDe = new HashMap<String, String>();

		translationsDe
				.put("installMessage",
						"Herzlich willkommen beim mironix Bezahlservice. \n"
								+ "Um mironix nutzen zu k\u00f6nnen, wird unsere Bezahl-App auf Ihrem Ger\u00e4t installiert. \n"
								+ "Klicken Sie auf WEITER um k\u00fcnftig einfach und sicher mit mironix zu bezahlen...");

		translationsDe.put("ok", "Weiter");

		translations.put("de", translationsDe);
	}

	public static String getEnglishMessage(String key) {
		String msg = "";
		try {
			msg = translations.get("en").get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * showInstallDialog treats both a null and an empty result as missing and falls back to
	 * getEnglishMessage.
	 */
	public static String getMessageForLanguage(String key, String lang) {
		String msg = "";
		try {
			msg = translations.get(lang).get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
