/*
 * Maps a category alias (one of eight, such as "noun", "verb" or "short words") and a color style
 * ("nocolor", "solid" or "stripe") to Android resource ids. Four methods return background
 * drawables, one family each for pictureclick, picturetemplate, folder and template. The other two
 * map the alias alone to a description string and a button view id. Every method compares strings
 * ignoring case, starts from a default id that it returns when nothing matches, and keeps no
 * state, so calls may come in any order.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import com.belrinex.autism.en.avaz_lite.R;

public class ColorManager {
		/**
		 * Returns pictureclick_hg when alias is null, when colorName is "nocolor" or neither
		 * "solid" nor "stripe", or when alias is none of the eight; otherwise it returns the
		 * matching selector drawable. For example, ("Verb", "STRIPE") gives
		 * pictureclick_hg_topbar_green_selector, because both compares ignore case.
		 */
		public static int getCatBGId(String alias, String colorName) {

			int bgId = R.drawable.pictureclick_hg;
			// The null check on alias runs before colorName is read, so a null colorName is
			// tolerated only here; with a non-null alias, colorName.equalsIgnoreCase would throw
			// NullPointerException.
			if (alias == null) {
				return R.drawable.pictureclick_hg;
			}
			// "nocolor" skips both style branches, so the default set above is kept.
			if (!colorName.equalsIgnoreCase("nocolor")) {
				// "solid" picks the _solid_ drawables, while "stripe" below picks the _topbar_
				// ones; both branches test the same eight aliases in the same order.
				if (colorName.equalsIgnoreCase("solid")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.pictureclick_hg_solid_orange_selector;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.pictureclick_hg_solid_green_selector;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.pictureclick_hg_solid_pink_selector;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.pictureclick_hg_solid_yellow_selector;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.pictureclick_hg_solid_purple_selector;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.pictureclick_hg_solid_gray_selector;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.pictureclick_hg_solid_blue_selector;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.pictureclick_hg_solid_brown_selector;
					}
				} else if (colorName.equalsIgnoreCase("stripe")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.pictureclick_hg_topbar_orange_selector;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.pictureclick_hg_topbar_green_selector;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.pictureclick_hg_topbar_pink_selector;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.pictureclick_hg_topbar_yellow_selector;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.pictureclick_hg_topbar_purple_selector;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.pictureclick_hg_topbar_gray_selector;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.pictureclick_hg_topbar_blue_selector;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.pictureclick_hg_topbar_brown_selector;
					}
				}

			}
			// bgId still holds the default here for an unknown style or an unknown alias.
			return bgId;
		}

		/**
		 * Same decision tree as getCatBGId over the picturetemplate_hg drawables; for example,
		 * ("people", "solid") gives picturetemplate_hg_solid_yellow_selector. The alias list and
		 * its color pairing match the other drawable methods, so a new category needs a branch in
		 * each one.
		 */
		public static int getTempBGId(String alias, String colorName) {

			int bgId = R.drawable.picturetemplate_hg;
			if (alias == null) {
				return R.drawable.picturetemplate_hg;
			}
			// A non-null alias with a null colorName throws here, as in getCatBGId.
			if (!colorName.equalsIgnoreCase("nocolor")) {
				if (colorName.equalsIgnoreCase("solid")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.picturetemplate_hg_solid_orange_selector;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.picturetemplate_hg_solid_green_selector;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.picturetemplate_hg_solid_pink_selector;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.picturetemplate_hg_solid_yellow_selector;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.picturetemplate_hg_solid_purple_selector;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.picturetemplate_hg_solid_gray_selector;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.picturetemplate_hg_solid_blue_selector;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.picturetemplate_hg_solid_brown_selector;
					}
				} else if (colorName.equalsIgnoreCase("stripe")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.picturetemplate_hg_topbar_orange_selector;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.picturetemplate_hg_topbar_green_selector;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.picturetemplate_hg_topbar_pink_selector;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.picturetemplate_hg_topbar_yellow_selector;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.picturetemplate_hg_topbar_purple_selector;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.picturetemplate_hg_topbar_gray_selector;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.picturetemplate_hg_topbar_blue_selector;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.picturetemplate_hg_topbar_brown_selector;
					}
				}

			}

			return bgId;
		}

		/**
		 * Same rules as getCatBGId, but returns folder_hg drawables whose names carry no _selector
		 * suffix; for example, ("place", "stripe") gives folder_hg_topbar_purple, and ("place",
		 * "nocolor") gives folder_hg.
		 */
		public static int getCatBGIdWithoutEffect(String alias, String colorName) {
			int bgId = R.drawable.folder_hg;
			if (alias == null) {
				return R.drawable.folder_hg;
			}
			if (!colorName.equalsIgnoreCase("nocolor")) {
				if (colorName.equalsIgnoreCase("solid")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.folder_hg_solid_orange;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.folder_hg_solid_green;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.folder_hg_solid_pink;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.folder_hg_solid_yellow;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.folder_hg_solid_purple;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.folder_hg_solid_gray;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.folder_hg_solid_blue;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.folder_hg_solid_brown;
					}
				} else if (colorName.equalsIgnoreCase("stripe")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.folder_hg_topbar_orange;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.folder_hg_topbar_green;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.folder_hg_topbar_pink;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.folder_hg_topbar_yellow;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.folder_hg_topbar_purple;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.folder_hg_topbar_gray;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.folder_hg_topbar_blue;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.folder_hg_topbar_brown;
					}
				}

			}
			return bgId;
		}

		/**
		 * Same rules over the template_hg drawables without the _selector suffix; for example,
		 * ("adjective", "solid") gives template_hg_solid_blue, and an alias outside the eight
		 * gives template_hg.
		 */
		public static int getTempBGIdWithoutEffect(String alias, String colorName) {

			int bgId = R.drawable.template_hg;
			if (alias == null) {
				return R.drawable.template_hg;
			}
			if (!colorName.equalsIgnoreCase("nocolor")) {
				if (colorName.equalsIgnoreCase("solid")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.template_hg_solid_orange;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.template_hg_solid_green;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.template_hg_solid_pink;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.template_hg_solid_yellow;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.template_hg_solid_purple;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.template_hg_solid_gray;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.template_hg_solid_blue;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.template_hg_solid_brown;
					}
				} else if (colorName.equalsIgnoreCase("stripe")) {
					if (alias.equalsIgnoreCase("noun")) {
						bgId = R.drawable.template_hg_topbar_orange;
					} else if (alias.equalsIgnoreCase("verb")) {
						bgId = R.drawable.template_hg_topbar_green;
					} else if (alias.equalsIgnoreCase("phrases")) {
						bgId = R.drawable.template_hg_topbar_pink;
					} else if (alias.equalsIgnoreCase("people")) {
						bgId = R.drawable.template_hg_topbar_yellow;
					} else if (alias.equalsIgnoreCase("place")) {
						bgId = R.drawable.template_hg_topbar_purple;
					} else if (alias.equalsIgnoreCase("questions and time")) {
						bgId = R.drawable.template_hg_topbar_gray;
					} else if (alias.equalsIgnoreCase("adjective")) {
						bgId = R.drawable.template_hg_topbar_blue;
					} else if (alias.equalsIgnoreCase("short words")) {
						bgId = R.drawable.template_hg_topbar_brown;
					}
				}

			}

			return bgId;
		}

		/**
		 * Maps an alias to a string resource, with no_color_ci for any alias outside the eight;
		 * for example, "Questions And Time" gives time_ci. Unlike the drawable methods there is no
		 * null check, so a null alias throws NullPointerException at the first compare.
		 */
		public static int getDescription(String alias) {

			int description = R.string.no_color_ci;
			if (alias.equalsIgnoreCase("noun")) {
				description = R.string.things_ci;
			} else if (alias.equalsIgnoreCase("verb")) {
				description = R.string.actions_ci;
			} else if (alias.equalsIgnoreCase("phrases")) {
				description = R.string.phrases_ci;
			} else if (alias.equalsIgnoreCase("people")) {
				description = R.string.people_ci;
			} else if (alias.equalsIgnoreCase("place")) {
				description = R.string.places_ci;
			} else if (alias.equalsIgnoreCase("questions and time")) {
				description = R.string.time_ci;
			} else if (alias.equalsIgnoreCase("adjective")) {
				description = R.string.adjectives_ci;
			} else if (alias.equalsIgnoreCase("short words")) {
				description = R.string.short_words_ci;
			}
			return description;
		}

		/**
		 * Maps an alias to a view id, with R.id.nocolor for any alias outside the eight; for
		 * example, "short words" gives R.id.shortwords. A null alias throws NullPointerException,
		 * as in getDescription.
		 */
		public static int getButtonId(String alias) {

			int id = R.id.nocolor;
			if (alias.equalsIgnoreCase("noun")) {
				id = R.id.things;
			} else if (alias.equalsIgnoreCase("verb")) {
				id = R.id.actions;
			} else if (alias.equalsIgnoreCase("phrases")) {
				id = R.id.phrases;
			} else if (alias.equalsIgnoreCase("people")) {
				id = R.id.people;
			} else if (alias.equalsIgnoreCase("place")) {
				id = R.id.places;
			} else if (alias.equalsIgnoreCase("questions and time")) {
				id = R.id.time;
			} else if (alias.equalsIgnoreCase("adjective")) {
				id = R.id.adjectives;
			} else if (alias.equalsIgnoreCase("short words")) {
				id = R.id.shortwords;
			}
			return id;
		}
	}
