/*
 * Computes the layout of a picture grid from its pixel size and user preferences. The constructor
 * stores the maximum width and height and then calls setPictureValues. That method picks row and
 * column counts plus imgPercent and endSize from the picture-size preference. It then derives cell
 * size, spacing, top padding and caption text size into public fields that callers read
 * afterwards.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.content.Context;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

public class GridProperties {
	public int imgPercent;
	public float endSize;
	public int columnwidth;
	public int columnheight;
	public int horizontalSpace;
	public int verticalSpace;
	public int topPadding;
	public int txtSize;
	public int rowCount;
	public int colCount;
	public int itemsPerScreen;
	public int gridWidth;

	public int gridHeight;

	/**
	 * Caps a cell's width at 1.5 times its height.
	 */
	private static final float MAX_WIDTH_RATIO = 1.5f;

	public GridProperties(Context context, int maxGridHeight, int maxGridWidth) {
		gridWidth = maxGridWidth;
		gridHeight = maxGridHeight;
		setPictureValues(context);

	}
	@SuppressWarnings("static-access")
	public void setPictureValues(Context context) {

		// settign up inter grid spacing
		int grid_space = (int) context.getResources().getDimension(
				R.dimen.grid_items_space);

        // With custom size on, rows and columns come from preferences, each defaulting to 1.
        if (PrefUtils.isCustomPictureSize(false)){
            imgPercent = 65;
            endSize = 1.4f;
            this.rowCount = PrefUtils.getCustomRows(1);
			this.colCount = PrefUtils.getCustomColumns(1);
        }else {
            // Each listed code sets both counts; rowCount and colCount are divisors below, so on a
            // fresh object the string must be one of these codes.
            String newPictureSize = PrefUtils.getPictureSize(BelriNexActivity.appDataHandler.getPictureSizeDefValue());
			if (newPictureSize.equalsIgnoreCase("sl40")) {
				imgPercent = 63;
				endSize = 1.6f;
				this.colCount = 8;
				this.rowCount = 5;
			} else if (newPictureSize.equalsIgnoreCase("sl24")) {
				imgPercent = 65;
				endSize = 1.5f;
				this.colCount = 6;
				this.rowCount = 4;
			} else if (newPictureSize.equalsIgnoreCase("sl15")) {
				imgPercent = 65;
				endSize = 1.5f;
				this.colCount = 5;
				this.rowCount = 3;
			} else if (newPictureSize.equalsIgnoreCase("sl")) {
				imgPercent = 65;
				endSize = 1.4f;
				int finalGridheight = gridHeight;
				// for max 4 rows
				if (finalGridheight > 500) {
					this.columnheight = 200;
					int numRows = finalGridheight / this.columnheight;

					if (numRows > 4) {
						finalGridheight -= 40;
						this.columnheight = (finalGridheight / 4);
					}
				} else {
					// Grids 500 pixels tall or less get two rows; for example, 400 becomes
					// (400-40)/2 = 180.
					finalGridheight -= 40;
					this.columnheight = (finalGridheight / 2);
				}

				this.columnwidth = this.columnheight;

				int finalGridwidth = gridWidth;
				int numCol = finalGridwidth / this.columnwidth;
				if (numCol < 4) {
					finalGridwidth -= 80;
					this.columnwidth = (finalGridwidth / 4);
					this.columnheight = this.columnwidth;
				}

				finalGridwidth = gridWidth;
				// for max 6 column
				numCol = finalGridwidth / this.columnwidth;
				// For example, width 1500 with 200-pixel cells gives 7 columns, so the width
				// becomes (1500-100)/6 = 233 and colCount = 1500/233 = 6.
				if (numCol > 6) {
					finalGridwidth -= 100;
					this.columnwidth = (finalGridwidth / 6);
					this.columnheight = this.columnwidth;
				}

				this.colCount = gridWidth / this.columnwidth;
				this.rowCount = gridHeight / this.columnheight;
			} else if (newPictureSize.equalsIgnoreCase("sl8")) {
				imgPercent = 65;
				endSize = 1.4f;
				this.colCount = 4;
				this.rowCount = 2;
			} else if (newPictureSize.equalsIgnoreCase("slf")) {
				imgPercent = 68;
				endSize = 1.2f;
				this.colCount = 4;
				this.rowCount = 1;
			} else if (newPictureSize.equalsIgnoreCase("lgt")) {
				imgPercent = 68;
				endSize = 1.2f;
				this.colCount = 3;
				this.rowCount = 1;
			} else if (newPictureSize.equalsIgnoreCase("xl")) {
				imgPercent = 68;
				endSize = 1.1f;
				this.colCount = 2;
				this.rowCount = 1;
			} else if (newPictureSize.equalsIgnoreCase("hg")) {
				imgPercent = 68;
				endSize = 1.01f;
				this.colCount = 1;
				this.rowCount = 1;
			}
		}

        // Cell sizes set in the "sl" branch are overwritten here; only its counts survive. For
        // example, 700x1000 with 3 rows, 5 columns and grid_space 10 gives a height of (700-30)/3
        // = 223 and a width of (1000-50)/5 = 190.
        itemsPerScreen = colCount * rowCount;
		columnheight = (gridHeight - rowCount * grid_space) / rowCount;
		columnwidth = (gridWidth - colCount * grid_space) / colCount;
		// A wide cell is capped at 1.5 times its height; for example, 200 wide and 100 high
		// becomes 150 wide.
		if (columnwidth > columnheight) {
			int maxRectWidth = (int) (columnheight * MAX_WIDTH_RATIO);
			if (columnwidth > maxRectWidth) {
				columnwidth = maxRectWidth;
			}
		}

		// Cells are never taller than wide, so the example above ends as 190x190.
		if (columnheight > columnwidth) {
			columnheight = columnwidth;
		}

		// Leftover space is split per row and column; for example, (700-570)/3 = 43 and
		// (1000-950)/5 = 10, with topPadding = 190/100*15.5 = 29.45, cast to 29.
		verticalSpace = (gridHeight - rowCount * columnheight) / rowCount;
		horizontalSpace = (gridWidth - columnwidth * colCount) / colCount;
		topPadding = (int) ((columnheight / 100f) * 15.5f);

		// Caption size falls back to "60". Each caption choice adjusts imgPercent and scales
		// txtSize from topPadding; for example, "60" gives 29 + 2.9 = 31.9, cast to 31. Any value
		// not listed leaves both fields unchanged.
		String captionHeightDb = PrefUtils.getCaptionSize("60");
		if (captionHeightDb.equalsIgnoreCase("0")) {
			imgPercent += 10;
			txtSize = 0;
		} else if (captionHeightDb.equalsIgnoreCase("20")) {
			txtSize = (int) (topPadding - (topPadding * 0.1));
		} else if (captionHeightDb.equalsIgnoreCase("60")) {
			imgPercent -= 5;
			txtSize = (int) (topPadding + (topPadding * 0.1));
		} else if (captionHeightDb.equalsIgnoreCase("80")) {
			imgPercent -= 10;
			txtSize = (int) (topPadding + (topPadding * 0.2));
		} else if (captionHeightDb.equalsIgnoreCase("100")) {
			imgPercent = 0;
			txtSize = (int) (topPadding + (topPadding * 0.3));
		}

	}
}
