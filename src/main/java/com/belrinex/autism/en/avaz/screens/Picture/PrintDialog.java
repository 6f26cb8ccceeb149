/*
 * Shows a print menu for one category with three actions: make a PDF book, export the category to
 * a .avc archive, or import one. Making a book builds page data from a new PictureData, asks for
 * confirmation above 50 pages, and renders the PDF in the PdfPrint AsyncTask at the grid's current
 * size. Exporting asks for a name, checks it against a pattern and for an existing file in the
 * shared "dropbox" folder, then starts BackupCategoryAsyncTask. Importing lists the .avc files
 * there in a popover anchored to the print button, and a tap starts RestoreCategoryAsyncTask. The
 * context is cast to PictureScreen throughout, so it must be one.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.dashboard.sentences.PopoverView;
import com.belrinex.autism.en.avaz.pdfutils.PageDataForPdf;
import com.belrinex.autism.en.avaz.pdfutils.PrintPdfAdapter;
import com.belrinex.autism.en.avaz.screens.Customization.BackupAdapter;
import com.belrinex.autism.en.avaz.settings.backuprestore.BackupCategoryAsyncTask;
import com.belrinex.autism.en.avaz.settings.backuprestore.RestoreCategoryAsyncTask;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("All")
public class PrintDialog
{
	/**
	 * dialog is the menu, exportDialog the naming dialog that incorrectArchive reopens, and
	 * wrongArchiveName the error dialog.
	 */
	private Dialog dialog, exportDialog, wrongArchiveName;
	private Context context;
	private String currentCatId;
	/**
	 * Kept so updateUI can dismiss the import popover.
	 */
	private PopoverView backupView;
	private AvazProgrssDialog pdfDialog;


	/**
	 * The menu is shown at once because setDefaultParams calls show.
	 */
	public PrintDialog(Context context, String currentCatId)
	{
		this.context = context;
		this.currentCatId = currentCatId;
		dialog = new Dialog(context);
		setDefaultParams(dialog, R.layout.print_dialog);
		Button makeBook = (Button) dialog.findViewById(R.id.make_book);
		Button exportCategory = (Button) dialog.findViewById(R.id.export_category);
		Button importCategory = (Button) dialog.findViewById(R.id.import_category);


		makeBook.setOnClickListener(makeBookClickListener);
		exportCategory.setOnClickListener(exportListener);
		importCategory.setOnClickListener(importListener);
	}

    private View.OnClickListener makeBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
					dialog.dismiss();
					String title;
					// The possessive title is used only when a child name is set. For example, a
					// child name N gives "N's Avaz Book".
					if (!PrefUtils.getChildName("").trim().equals("")) {
						title = PrefUtils.getChildName("") + "'s Avaz Book";
					}
					else {
						title = "Avaz Book";
					}
					// A new PictureData is built for currentCatId, and the orientation is taken
					// from the screen.
					final PageDataForPdf pageDataForPdf = new PageDataForPdf(new PictureData(context, currentCatId), ((PictureScreen) context).orientationFlag, title);

                    // One analytics object is shared by every event below; each branch adds its
                    // own "warning" value before sending.
                    JSONObject mixPanelObject = new JSONObject();
                    try {

                        mixPanelObject.put("count", pageDataForPdf.pageData.size());
                        mixPanelObject.put("category_id", currentCatId);
                        mixPanelObject.put("category_name", ((PictureScreen) context).getCurrentCatName());

                    } catch (Exception e) {
                       
                    }


            // A category giving 51 pages asks for confirmation first; one giving 50 or fewer is
            // generated at once.
            if(pageDataForPdf.pageData.size() > 50)
			{
                try {

                    mixPanelObject.put("warning", true);

                } catch (Exception e) {
                    
                }
				DialogUtils.showAlert(context, -1, R.string.warning, R.string.print_pdf_warning_message, R.string.continue_with_this_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid's width and height become args[0] and args[1] of
                        // doInBackground.
                        new PdfPrint(pageDataForPdf).execute(((PictureScreen) context).recyclerView.getWidth(), ((PictureScreen) context).recyclerView.getHeight());
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Continue With This Category", mixPanelObject);
                        BelriNexActivity.mixpanelUtils.sendEvent("Created Avaz Book", mixPanelObject);

                    }
                }, R.string.choose_a_smaller_category, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Choose A Smaller Category", mixPanelObject);

                    }
                });

                // Sent as soon as the alert is shown, before the user picks an option.
                BelriNexActivity.mixpanelUtils.sendEvent("Generate Avaz Book Waning Shown", mixPanelObject);

            }
            else
            {

				new PdfPrint(pageDataForPdf).execute(((PictureScreen) context).recyclerView.getWidth(), ((PictureScreen) context).recyclerView.getHeight());

                try {

                    mixPanelObject.put("warning", false);

                } catch (Exception e) {
                    
                }

                BelriNexActivity.mixpanelUtils.sendEvent("Created Avaz Book", mixPanelObject);
            }
        }
    };
	
	private View.OnClickListener exportListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			dialog.dismiss();
			exportDialog = new Dialog(context);
			setDefaultParams(exportDialog, R.layout.export_category);
			final EditText text = (EditText) exportDialog.findViewById(R.id.text);
			// The field is prefilled with the category name, with the cursor at its end.
			final String currentCatName=((PictureScreen) context).getCurrentCatName();
			text.setText(currentCatName);
			text.setSelection(((PictureScreen) context).getCurrentCatName().length());
			
			Button cancel = (Button) exportDialog.findViewById(R.id.cancel);
			Button ok = (Button) exportDialog.findViewById(R.id.ok);
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exportDialog.dismiss();
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exportDialog.dismiss();

					Log.v("File",BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/"+text.getEditableText()+".avc");
					// The whole name must match the pattern, so an empty name or one containing a
					// slash shows the error dialog instead.
					if(!String.valueOf(text.getEditableText()).matches("[\\w\\d\\s-_]+"))
						incorrectArchive(context.getResources().getString(R.string.diff_archive_name));
					else
					{
						// An existing archive with the same name is refused, so an export never
						// replaces a file.
						if(new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/"+text.getEditableText()+".avc").exists())
							incorrectArchive(context.getResources().getString(R.string.archive_already_exist));
						else
						{
							PictureData pictureData=((PictureScreen) context).pData;

							// The task gets the name without ".avc" and exports the screen's
							// current pData.currentid. The thread-pool executor lets it run
							// alongside other AsyncTasks instead of waiting in the default serial
							// queue.
							new BackupCategoryAsyncTask(context, pictureData.currentid)
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(text.getEditableText()));
							JSONObject mixPanelObject = new JSONObject();
							try {

								mixPanelObject.put("category_id", pictureData.currentid);
								mixPanelObject.put("category_name", currentCatName);

							} catch (Exception e) {

							}
							BelriNexActivity.mixpanelUtils.sendEvent("Exported Avaz Category", mixPanelObject);

						}
					}

				}
			});
		}
	};

	private View.OnClickListener importListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			final ScrollView scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.list_backup, null);
			final ListView backupListView = new ListView(context){
				@Override
				public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Measure at full content height so the list does not scroll inside the ScrollView
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
					ViewGroup.LayoutParams params = getLayoutParams();
					params.height = getMeasuredHeight();

				}
			};

			backupListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			final List<String> backups = getBackupFiles();
			// With no archives, the placeholder text is the only row; the click handler ignores it
			// by comparing against the same string.
			if(backups.size() == 0)
				backups.add(context.getResources().getString(R.string.no_category_exported));
			BackupAdapter adapter = new BackupAdapter(context, backups, R.layout.item_backup);
			backupListView.setAdapter(adapter);
			scrollView.addView(backupListView);
			// The measured size of the scroll view becomes the popover's content size.
			scrollView.measure(BelriNexActivity.appDataHandler.getWidth(), BelriNexActivity.appDataHandler.getHeight());
			int height = scrollView.getMeasuredHeight();
			int width = scrollView.getMeasuredWidth();
			backupListView.measure(width,height);

			RelativeLayout root = (RelativeLayout) ((PictureScreen) context).
					findViewById(R.id.root_layout_for_popup);
			backupView = new PopoverView(context, scrollView);
			backupView.setContentSizeForViewInPopover(new Point(width, height) );
			backupView.showPopoverFromRectInViewGroup(root,
					PopoverView.getFrameForView(((PictureScreen) context).printButton),
					2, true);
			backupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String name = backups.get(position);
					if (!name.equals(context.getResources().getString(R.string.no_category_exported))) {
						// restoreCategory adds ".avc" back to the listed name.
						restoreCategory(name);
						JSONObject mixPanelObject = new JSONObject();
						try {

							mixPanelObject.put("backup_name", name);
							mixPanelObject.put("category_id", currentCatId);
							mixPanelObject.put("category_name", ((PictureScreen) context).getCurrentCatName());

						} catch (Exception e) {

						}
						BelriNexActivity.mixpanelUtils.sendEvent("Imported Avaz Category", mixPanelObject);
					}
				}
			});
		}
	};
	
	public void restoreCategory(String backup){
		// The popover is dismissed before the restore into currentCatId starts.
		updateUI();
		new RestoreCategoryAsyncTask(context, backup + ".avc",currentCatId).
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	public void updateUI()
	{
		if (backupView != null)
			backupView.dissmissPopover(true);
	}
	
	/**
	 * The error dialog cannot be cancelled, so OK is its only exit. OK reopens exportDialog, which
	 * still holds the typed name.
	 */
	private void incorrectArchive(String text)
	{
		wrongArchiveName = new Dialog(context);
		setDefaultParams(wrongArchiveName, R.layout.wrong_archive_name_dialog);
		wrongArchiveName.setCancelable(false);
		Button ok=(Button) wrongArchiveName.findViewById(R.id.ok);
		TextView errortext=(TextView) wrongArchiveName.findViewById(R.id.error_text);
		errortext.setText(text);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wrongArchiveName.dismiss();
				exportDialog.show();
			}
		});
	}
	
	/**
	 * Lists archive names without the extension: "trip.avc" gives "trip", and other files are
	 * skipped. A missing folder gives an empty list.
	 */
	private List<String> getBackupFiles()
	{
		List<String> result = new ArrayList<String>();

		File dropbox = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox");

		if(dropbox.exists())
		{
			File[] files = dropbox.listFiles();
			for(File f: files)
			{
				if(f.getName().endsWith(".avc"))
					result.add(f.getName().replace(".avc", ""));
			}
		}
		return result;
	}
	
	/**
	 * Shows the dialog before its background and size are set; callers rely on the dialog being
	 * visible after this call.
	 */
	private void setDefaultParams(Dialog dialog, int id)
	{
		dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
		dialog.setContentView(id);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows a progress dialog, writes the PDF in the background and dismisses the dialog when
	 * done. Success and failure both end in onPostExecute.
	 */
	public class PdfPrint extends AsyncTask<Integer, Integer, String> {
		PageDataForPdf pageDataForPdf;
		PrintPdfAdapter printPdfAdapter;

		public PdfPrint(PageDataForPdf pageDataForPdf) {
			this.pageDataForPdf = pageDataForPdf;
		}

		protected void onPreExecute() {
			// The message is formatted with the page count.
			pdfDialog = AvazProgrssDialog.show(context, "", String.format(context.getResources().getString(R.string.pdf_generate), pageDataForPdf.pageData.size()), true, false);
		}

		@Override
		protected void onPostExecute(String s) {
			pdfDialog.dismiss();
		}

		@Override
		protected String doInBackground(Integer... args)
		{

			// The page size comes from the grid's size, and output goes under the current data
			// directory.
			printPdfAdapter = new PrintPdfAdapter(context, pageDataForPdf, args[0], args[1], BelriNexActivity.appDataHandler.getCurrentDataDir());
			printPdfAdapter.onWrite(writeListener);
			return "";
		}

		PrintPdfAdapter.WriteListener writeListener = new PrintPdfAdapter.WriteListener() {
			@Override
			public void onPageComplete(int num, int total) {
			}

			@Override
			public void onFailed(Exception exception) {
				// Failure is only reported by a toast, shown on the main thread since this runs in
				// doInBackground. The progress dialog is still dismissed in onPostExecute.
				((PictureScreen) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Error Generating Pdf", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
	}
		
}
