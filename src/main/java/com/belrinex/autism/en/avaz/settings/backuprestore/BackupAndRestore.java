/*
 * Drives the backup and restore dialogs. createBackup asks for a backup name and starts
 * BackupAsyncTask, while restoreBackup offers a choice between replace and append and starts
 * RestoreAsyncTask. The dialog and avzFileToRestore fields are shared by these flows. Click
 * listeners read the dialog field when clicked, so they close whichever dialog it holds at that
 * moment. avzFileToRestore is set by showAppendOrReplaceDialog and read later by the replace
 * confirmation, the append name prompt and the restore task. A rejected name leads to an alert
 * whose OK button reopens the same prompt, so the user loops until the name is accepted or the
 * prompt is cancelled.
 */
package com.belrinex.autism.en.avaz.settings.backuprestore;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BackupAndRestore {
	/**
	 * Used for every dialog, resource lookup and task started from this class.
	 */
	private Context context;
	/**
	 * Creates the backup and temp directories under the shared data dir when they are missing,
	 * before any dialog is shown.
	 */
	public BackupAndRestore(Context context){
		this.context = context;
		// create the backup directory and the temp directory
		File f = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox");
		if(!f.exists())f.mkdirs();
		File t = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/temp");
		if(!t.exists())t.mkdirs();
	}

	/**
	 * kindoftemp.avt is the working archive that BackupAsyncTask writes and then renames. A copy
	 * left by an earlier run is removed before a new backup is named.
	 */
	public void createBackup(){
			// first delete a leftover kindoftemp.avt file
		File kindOfTemplFile = new File(		BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/kindoftemp.avt");
		if(kindOfTemplFile.exists()) kindOfTemplFile.delete();		
		
		// ask for name of the Backup file
		showInputDialog(context.getResources().getString(R.string.backup_name),context.getResources().getString(R.string.please_enter_the_name_for_the_backup),true);
	}

	/**
	 * Holds the most recently created dialog. Both showAppendOrReplaceDialog and showInputDialog
	 * overwrite it.
	 */
	Dialog dialog;
	/**
	 * Only delegates, so a restore starts with the choice between replace and append.
	 */
	public void restoreBackup(final String fileName){
		showAppendOrReplaceDialog(fileName);			
	}
	/**
	 * Backup file chosen for restore. It stays empty until showAppendOrReplaceDialog sets it, and
	 * the append prompt and both restore paths read it.
	 */
	String avzFileToRestore ="";
	
	public void showAppendOrReplaceDialog(String avzFile){
		avzFileToRestore = avzFile;
		dialog = new Dialog(context);
		// Immersive flags keep the system bars hidden while the dialog is up.
		dialog.getWindow().getDecorView().setSystemUiVisibility(
				   android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
				    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		dialog.setContentView(R.layout.restore_backup_popup);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		TextView addnew_title = (TextView) dialog.findViewById(R.id.addnew_title);
		addnew_title.setText(context.getResources().getString(R.string.restore_from_backups));
		
		Button replace = (Button) dialog.findViewById(R.id.replace);
		replace.setText(context.getResources().getString(R.string.replace));
		
		Button append = (Button) dialog.findViewById(R.id.append);
		append.setText(context.getResources().getString(R.string.append));
		
		// Replace asks for confirmation first. Only the alert's OK starts RestoreAsyncTask with
		// true and the file name as its single parameter, and the alert's cancel does nothing.
		replace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
				DialogUtils.showAlert(context, -1, R.string.restore_from_backup, R.string.the_current_avaz_content_vocabulary_and_settings, R.string.ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
						new RestoreAsyncTask(context, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,avzFileToRestore);
						// The event is sent after the task has started. Any exception from
						// building or sending it is only printed, so it cannot stop the restore.
						try {
				            JSONObject eventProperties = new JSONObject();
				            eventProperties.put("backup_name", avzFileToRestore);
				            BelriNexActivity.mixpanelUtils.sendEvent("Restoring From Backup", eventProperties);
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
					}
				}, R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(View v) {}
				});
				
				
			}
		});
		
		
		
		// Append asks for a new category name instead of restoring at once. The restore then
		// starts from the OK handler of showInputDialog.
		append.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();	
				showInputDialog(context.getResources().getString(R.string.enter_new_category_name),context.getResources().getString(R.string.this_backup_will_be_restored_to_a),false);
			}
		});
		
	}
	
	/**
	 * Shared by backup naming (isBackup true) and append restore (false). The OK handler checks
	 * the trimmed input and starts the matching task.
	 */
	public void showInputDialog(String title, String description, final boolean isBackup) {
		dialog = new Dialog(context);
		dialog.getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		dialog.setContentView(R.layout.singleinputlayout);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView d_title = (TextView) dialog.findViewById(R.id.d_title);
		d_title.setText(title);
		
		TextView d_description = (TextView) dialog.findViewById(R.id.d_description);
		d_description.setText(description);
		
		final EditText d_input = (EditText) dialog.findViewById(R.id.d_input);
		
		Button d_ok = (Button) dialog.findViewById(R.id.d_ok);
		Button d_cancel = (Button) dialog.findViewById(R.id.d_cancel);
		
		if(isBackup){
			
			// The default name is the localized backup_on text plus the date. Dots are removed, so
			// a month abbreviation such as "Jan." becomes "Jan".
			String durationDate = new SimpleDateFormat("dd-MMM-yy",AvazUtilities.getAppLocale()).format(new Date());
			if(durationDate.contains("."))
				durationDate = durationDate.replace(".", "");

			d_input.setText(context.getResources().getString(R.string.backup_on)+" "+durationDate);
		}
		else {
			// Prefills the file name with every ".avt" and ".avz" removed, so "trip.avz" becomes
			// "trip".
			d_input.setText(avzFileToRestore.replace(".avt", "").replace(".avz", ""));
		}
		
		// Puts the cursor after the prefilled text.
		d_input.setSelection(d_input.getText().length());
		d_input.setFocusable(true);
		d_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(isBackup){
					String fileName = d_input.getText().toString().trim();
					File f = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/"+fileName+".avt");
					// An empty name, the working name kindoftemp and any name that already has an
					// .avt file are refused. showFileExists then reopens this prompt.
					if(fileName.equals("")|| fileName.equals("kindoftemp") || f.exists()){
						showFileExists();
					}else{
						
						new BackupAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,fileName);
						try {
				            JSONObject eventProperties = new JSONObject();
				            eventProperties.put("backup_name", fileName);
				            BelriNexActivity.mixpanelUtils.sendEvent("Taking A Backup Of Avaz", eventProperties);
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
					}
									
				}else{
					// The lowercased copy is used only for the check that refuses empty input and
					// the reserved names quick and core words. The task receives the trimmed text
					// with its original case.
					String categoryName = d_input.getText().toString().trim().toLowerCase();
					if(categoryName.equals("") || categoryName.equalsIgnoreCase("quick") || categoryName.equalsIgnoreCase("core words") ){
						showCategoryExists();
					}
					else{
						// Passes two parameters, the file and then the category name, where the
						// replace path passes only the file.
						new RestoreAsyncTask(context, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,avzFileToRestore,d_input.getText().toString().trim());
						try {
				            JSONObject eventProperties = new JSONObject();
				            eventProperties.put("backup_name", d_input.getText().toString().trim());
				            BelriNexActivity.mixpanelUtils.sendEvent("Restoring From Backup", eventProperties);
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
					}
				}
			}
		});
		d_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				dialog.dismiss();
				
			}
		
		});
		dialog.show();
	}
	
	/**
	 * Alert whose OK reopens the backup name prompt and whose cancel ends the flow.
	 */
	private void showFileExists(){
		DialogUtils.showAlert(context, -1, R.string.backup_name, R.string.please_choose_a_different_name_for_the, R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog(context.getResources().getString(R.string.backup_name),context.getResources().getString(R.string.please_enter_the_name_for_the_backup),true);
			}
		}, R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
	}
	
	/**
	 * No second button label or listener is given. OK reopens the append name prompt.
	 */
	private void showCategoryExists(){
		DialogUtils.showAlert(context, -1, R.string.error, R.string.please_enter_a_category_name_that_is, R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog(context.getResources().getString(R.string.enter_new_category_name),context.getResources().getString(R.string.this_backup_will_be_restored_to_a),false);
			}
		}, -1, null);
	}
	
		
	}
