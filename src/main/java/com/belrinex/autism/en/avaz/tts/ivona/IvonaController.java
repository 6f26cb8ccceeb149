/*
 * Finds installed Ivona voices on disk, loads one into the native engine and hands each utterance
 * to a fresh AsyncTextSpeak task. initVoice scans the data directory and builds an engine instance
 * with its certificate. loadVoice relies on that list and instance to open a voice and to rebuild
 * the audio track at that voice's sample rate. speak and forceSpeak stop the current task before
 * starting one that shares the static voice and the current track. isSpeaking, stop and
 * waitUntillStop act only on that latest task.
 */
package com.belrinex.autism.en.avaz.tts.ivona;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.tts.VoiceData;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.ivosoftware.jivonatts.JIvonaInstance;
import com.ivosoftware.jivonatts.JIvonaVoice;
import com.ivosoftware.jivonatts.RangeException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *this is c/c++ binding class for Ivona Voice Library
 */
public class IvonaController {
	
	private String TAG = IvonaController.class.getSimpleName();
	
	private String LIBVOICE_DIR = "";
	private String VOXDB_DIR = "";
	private JIvonaInstance instance = null;
	public static JIvonaVoice voice = null;
	/**
	 * Captures the text between libvoice_ and .so. For example, libvoice_en_us_abc.so gives
	 * en_us_abc, and findAvailableVoices keeps only the part after the last underscore.
	 */
	private Pattern libvoicePattern = Pattern.compile("^.*libvoice_([a-z_]+).so$");
	ArrayList<VoiceData> availableVoices;
	AudioTrack track = null;
	AsyncTextSpeak ivonaSpeaker;

	static {
		System.loadLibrary("tts_engine");
	}
	
	public IvonaController(){
		initVoice();
	}
	
	/**
	 * Does nothing while the data directory is unknown. Otherwise it rebuilds the voice list on
	 * every call, but creates the engine instance only while none exists.
	 */
	public void initVoice() {
		String path = BelriNexActivity.appDataHandler.getCurrentDataDir();
		if (path != null) {
			VOXDB_DIR = path + "/voices/ivona";
			LIBVOICE_DIR = path + "/voices/ivona";
			availableVoices = findAvailableVoices(VOXDB_DIR, new ArrayList<VoiceData>());
			if (instance == null)
				createIvonaInastance();
		}
	}
	
	/**
	 * Walks the tree under path depth-first, appending to and returning the same list. Hidden
	 * files are skipped, and voices are added in directory listing order.
	 */
	public ArrayList<VoiceData> findAvailableVoices(String path, ArrayList<VoiceData> vlist) {
		if(new File(path).exists()){
			File parent = new File(path);
			for(File file:parent.listFiles())
			{
				if(file.isDirectory())
				{
					vlist = findAvailableVoices(file.getPath(), vlist);
					continue;
				}
				String libvoiceFileName = file.getName();
				if(libvoiceFileName.startsWith(".")){
					continue;
				}
				Matcher m = libvoicePattern.matcher(libvoiceFileName);
				if(m.matches()){
					String code = m.group(1);
					// Example: en_us_abc becomes abc, which is passed twice to VoiceData.
					code = code.substring(code.lastIndexOf("_")+1);
					VoiceData vdata = new VoiceData(VoiceType.IVONA,code, code);
					vdata.setLibVoiceName(libvoiceFileName);
					// A voice is only listed when its vox database sits beside it
					for(File f:parent.listFiles())
					{
						if(f.isFile())
						{
							String fname = f.getName();
							// This is a substring test, so the first file in listing order whose
							// name holds both vox and the code becomes the voice database.
							if(fname.contains("vox") && fname.contains(code))
							{
								vdata.setVoxdbName(fname);
								vlist.add(vdata);
								break;
							}
						}
					}
				}
			}
		}
		return vlist;
	}
	
	/**
	 * On any failure instance is reset to null, so initVoice tries to create it again on its next
	 * call.
	 */
	public void createIvonaInastance() {
		try {
			instance = new JIvonaInstance();
			InputStream vc = null;
			vc = BelriNexActivity.appDataHandler.getAppContext().getAssets().open("Certificate_of_authenticity_a4353265_140715103019-signed.ca");
			byte[] certificate = new byte[vc.available()];
			vc.read(certificate);
			vc.close();
			instance.loadCertificate(certificate);
			Log.d(TAG, "instance created");
		} catch (Exception e) {
			e.printStackTrace();
			instance = null;
		}
	}

	
	/**
	 * Returns 1 once the voice and a matching track exist. It returns -1 only after retry further
	 * attempts have also failed; retry 2 allows three attempts in all. Each attempt first unloads
	 * the current voice and waits 300 ms. If no listed voice matches, both paths stay empty
	 * strings and are still passed to JIvonaVoice.
	 */
	public int loadVoice(String languageCode, int retry) {
		unloadVoice();
		try {
			Thread.sleep(300);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String libvoiceFile = "";
		String voxdbFile = "";
		for(int i=0;i<availableVoices.size();i++)
		{
			VoiceData vdata = availableVoices.get(i);
			if(vdata.getCode().toLowerCase().equals(languageCode.toLowerCase()))
			{
				// The path uses languageCode as given for the subdirectory, while the match above
				// ignores case.
				libvoiceFile = LIBVOICE_DIR+"/"+languageCode+"/"+vdata.getLibVoiceName();
				voxdbFile =  VOXDB_DIR+"/"+languageCode+"/"+vdata.getVoxdbName();
				break;
			}
		}
		
		try {
			Log.d(TAG, "loadVoice="+libvoiceFile+":"+voxdbFile);
			voice = new JIvonaVoice(instance, libvoiceFile, voxdbFile);
			voice.setIntParam("volume:max", 99);
			// The old track is stopped, flushed and released before a new one replaces it at the new voice's
			// sample rate. A speaker that is still running keeps its reference to the old track.
			if (track != null) {
				track.stop();
				track.flush();
				track.release();
				track = null;
			}
			track = createAudioTrack(voice.getSampleRate());
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			if (retry <= 0) {
				return -1;
			} else {
				return loadVoice(languageCode, retry - 1);
			}
		}
	}

	public void unloadVoice() {
		if (voice != null) {
			try {
				voice.unload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * value is appended to the dur_stretch parameter name. Nothing is set until a voice has been
	 * loaded.
	 */
	public void setSpeechRate(String value, int rate) {
		try {
			if (voice != null) {
				voice.setIntParam("dur_stretch:" + value, rate);
			}
		} catch (RangeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the thread pool, so the cancelled task and this one can overlap. The shared lock in
	 * AsyncTextSpeak makes the new task wait until the old one has stopped the track.
	 */
	public void speak(String text) {
		stop();
		ivonaSpeaker = new AsyncTextSpeak(text, voice, track);
		ivonaSpeaker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}
	
	/**
	 * Uses the default serial executor, so this utterance waits behind any other AsyncTask started
	 * with execute.
	 */
	public void forceSpeak(String text) {
		stop();
		ivonaSpeaker = new AsyncTextSpeak(text, voice, track);
		ivonaSpeaker.execute(new Void[] {});
	}

	// Returns the status of Speaker.
	// If it is talking returns true.
	// If not returns false.
	public boolean isSpeaking() {
		if (ivonaSpeaker == null)
			return false;
		return ivonaSpeaker.isSpeaking();
	}

	/**
	 * cancel(true) also interrupts the background thread, and the task checks isCancelled between
	 * packets.
	 */
	public void stop() {
		if (ivonaSpeaker != null) {
			ivonaSpeaker.cancel(true);
		}
	}

	/**
	 * Spins on the calling thread until isSpeaking returns false.
	 */
	public void waitUntillStop() {
		if (ivonaSpeaker != null)
			ivonaSpeaker.cancel(true);
		while (isSpeaking());
	}


	public String getVoiceName() {
		if (voice != null)
			return voice.getName();
		return "";
	}

	/**
	 * The buffer is ten times the platform minimum for 16-bit mono PCM at sampleRate. On the
	 * device model named below, the plain minimum is used instead.
	 */
	private AudioTrack createAudioTrack(int sampleRate) {
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if(!android.os.Build.MODEL.equalsIgnoreCase("SM-T530NU")) {
			minBufferSize *= 10;
		}
		return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
	}
	

	
	/**
	 * Finds the first listed voice whose code matches ignoring case, as loadVoice does. It also
	 * requires both files to exist under the code's subdirectory, and returns false when no voice
	 * matches.
	 */
	public boolean hasVoiceExist(String code)
	{
		for(int i=0;i<availableVoices.size();i++)
		{
			VoiceData vdata = availableVoices.get(i);
			if(vdata.getCode().toLowerCase().equals(code.toLowerCase()))
			{
				String libvoiceFile = LIBVOICE_DIR+"/"+code+"/"+vdata.getLibVoiceName();
				String voxdbFile =  VOXDB_DIR+"/"+code+"/"+vdata.getVoxdbName();
				return (new File(libvoiceFile).exists() && new File(voxdbFile).exists());
			}
		}
		return false;
	}

}
