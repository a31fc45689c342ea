/*
 * Handles one dial-pad key press. doInBackground starts the key's DTMF tone on a new thread.
 * onPostExecute, which runs on the UI thread, inserts the key's text into the DigitsEditText at
 * the caret or over the selection, reformats the whole number and restores the caret. Every task
 * shares one static ToneGenerator guarded by a static lock, and each recognised key releases the
 * previous generator and builds a new one. Sound plays only when Utils.mDTMFToneEnabled is set and
 * the ringer is neither silent nor on vibrate. Utils.playStock chooses between the DTMF tone and a
 * key-click sound effect, while vibration runs for each recognised key whatever those settings
 * are.
 */
package com.mb.dialer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mb.utils.DigitsEditText;
import com.mb.utils.Utils;

public class AddNumberToDialerTask extends
		AsyncTask<Object, Uri, String> {
	
	/**
	 * Shared by every key's task, so each key releases the last key's generator before it builds
	 * its own.
	 */
	private static ToneGenerator mToneGenerator;
	/**
	 * Copied from Utils.debug when the task is created, and it gates the log lines.
	 */
	private boolean debug = Utils.debug;
	/**
	 * Static like the generator, so the threads of every task serialise on it.
	 */
	private static Object mToneGeneratorLock = new Object();
	/**
	 * An instance field that the tone thread assigns, possibly more than once per press.
	 */
	private AudioManager audioManager = null;
	
	/**
	 * DTMF tones are played on the DTMF audio stream.
	 */
	private final int DIAL_TONE_STREAM_TYPE =
	    android.media.AudioManager.STREAM_DTMF;
	private Activity mActivity;
	private String mNumber;
	private DigitsEditText Text_PhoneNumber;
	
	public AddNumberToDialerTask(Activity a, String Number, 
			DigitsEditText PhoneNumberTextView) {
		mActivity = a;
		mNumber = Number;
		Text_PhoneNumber = PhoneNumberTextView;
	}
	
	@Override
	protected String doInBackground(Object... parameters) {	
		// Only these twelve key strings play a tone, each for 200 ms. Any other string plays
		// nothing and gets no vibration, but it is still returned and inserted.
		if (mNumber.equals("1")) {		
			playTone(ToneGenerator.TONE_DTMF_1, 200);
		} else if (mNumber.equals("2")) {
			playTone(ToneGenerator.TONE_DTMF_2, 200);
		} else if (mNumber.equals("3")) {
			playTone(ToneGenerator.TONE_DTMF_3, 200);
		} else if (mNumber.equals("4")) {		
			playTone(ToneGenerator.TONE_DTMF_4, 200);
		} else if (mNumber.equals("5")) {
			playTone(ToneGenerator.TONE_DTMF_5, 200);
		} else if (mNumber.equals("6")) {
			playTone(ToneGenerator.TONE_DTMF_6, 200);
		} else if (mNumber.equals("7")) {
			playTone(ToneGenerator.TONE_DTMF_7, 200);
		} else if (mNumber.equals("8")) {
			playTone(ToneGenerator.TONE_DTMF_8, 200);
		} else if (mNumber.equals("9")) {
			playTone(ToneGenerator.TONE_DTMF_9, 200);
		} else if (mNumber.equals("0")) {
			playTone(ToneGenerator.TONE_DTMF_0, 200);
		} else if (mNumber.equals("*")) {
			playTone(ToneGenerator.TONE_DTMF_S, 200);
		} else if (mNumber.equals("#")) {
			playTone(ToneGenerator.TONE_DTMF_P, 200);
		} 

		return mNumber;
	}

	@Override
	protected void onPostExecute(String Number) {
		// An empty key string clears the whole field instead of inserting anything.
		if (Number.equals("")) {
			Text_PhoneNumber.setText("");
		} else {
			addnumbertodialer(mNumber);
		}
	};
	
	/**
	 * Writes newDigits into the field and reformats the whole number with
	 * Utils.FormatPhoneAsYouType. The caret is then placed by adding the length change from
	 * formatting to the insertion point plus one, so the arithmetic assumes newDigits is one
	 * character.
	 */
	private void updateDialString(String newDigits) {
		int end;

	    int anchor = Text_PhoneNumber.getSelectionStart();
	    int point = Text_PhoneNumber.getSelectionEnd();
	    // The anchor can lie after the point when a selection was dragged backwards, so they are
	    // ordered first. A start of -1 means the field has no selection at all.
	    int selectionStart = Math.min(anchor, point);
	    int selectionEnd = Math.max(anchor, point);

	    if (selectionStart != -1) {
	      // Here the selected range is replaced by the new digit; the next branch inserts at a
	      // bare caret instead.
	      if (selectionStart != selectionEnd) {
	        Text_PhoneNumber.getText().replace(selectionStart, selectionEnd, newDigits);
	        end = Text_PhoneNumber.length();
	        if (debug) {
	        	Log.d("updateDialString", "setText");
	        }
	        int cnt = end;
	        Text_PhoneNumber.setText(Utils.FormatPhoneAsYouType(mActivity, Text_PhoneNumber.getText().toString()));
	        // Example: with "555" and the caret at 3, inserting "1" gives length 4. If formatting
	        // adds one separator, the length becomes 5, so the caret goes to 5 - 4 + 3 + 1 = 5,
	        // which is after the 1.
	        cnt = Text_PhoneNumber.length() - cnt + selectionStart + 1;
	        Text_PhoneNumber.setSelection(cnt);
	      } else {
	        Text_PhoneNumber.getText().replace(selectionStart, selectionStart, newDigits);
	        end = Text_PhoneNumber.length();
	        if (debug) {
	        	Log.d("updateDialString", "setText");
	        }
	        int cnt = end;
	        Text_PhoneNumber.setText(Utils.FormatPhoneAsYouType(mActivity, Text_PhoneNumber.getText().toString()));
	        cnt = Text_PhoneNumber.length() - cnt + selectionStart + 1;
	        Text_PhoneNumber.setSelection(cnt);
	      }

	    } else {
	      // With no selection the digit is appended at the end.
	      end = this.Text_PhoneNumber.length();
	      Text_PhoneNumber.getText().replace(end, end, newDigits);
	      end = Text_PhoneNumber.length();
	      if (debug) {
	    	  Log.d("updateDialString", "setText");
	      }
	      int cnt = end;
	      Text_PhoneNumber.setText(Utils.FormatPhoneAsYouType(mActivity, Text_PhoneNumber.getText().toString()));
	      // The digit went on the end, so the caret goes after it, at the end.
	      cnt = Text_PhoneNumber.length();
	      Text_PhoneNumber.setSelection(cnt);
	    }
	}
	  
	public void addnumbertodialer(String StringToDial) {

	    updateDialString(StringToDial);

	    int len = this.Text_PhoneNumber.length();
	    // The cursor is hidden only when the caret sits at the very end with no selection. It is
	    // left visible when editing in the middle of the number.
	    if (len == this.Text_PhoneNumber.getSelectionStart()) {
	      if (len == this.Text_PhoneNumber.getSelectionEnd())
	        this.Text_PhoneNumber.setCursorVisible(false);
	    }
	}
	
	/**
	 * Stops the shared generator's current tone under the same lock. It returns early when tones
	 * are disabled, the audio service is unavailable, the ringer is silent or on vibrate, or no
	 * generator exists.
	 */
	void stopTone() {
		if (Utils.mDTMFToneEnabled) {

            try {
		        audioManager = (AudioManager)
		        mActivity.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
	        	return;
            } finally {
            	if (audioManager != null) {
		    		int ringerMode = audioManager.getRingerMode();
		    		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
		    				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) { 
		    	    	return;
		    		} else { 
		    			synchronized (mToneGeneratorLock) {
		    	            if (mToneGenerator == null) {
		    	                return;
		    	            }
		    	            mToneGenerator.stopTone();
		    	        }
		    		}
                } else {
                	return;
                }   
            }     
        }
    }
	
	/**
	 * Each call starts its own thread. Under the lock, that thread releases any existing generator
	 * and creates a fresh one at Utils.TONE_RELATIVE_VOLUME. If creation throws, the generator
	 * stays null and the later checks skip the sound.
	 */
	void playTone(final int tone, final int TONE_LENGTH_MS) {
		// Tone generation and playback run on a separate thread
            new Thread(new Runnable() {
            	public void run() {
            		try {
                		synchronized (mToneGeneratorLock) {
                			if (mToneGenerator != null) {
                				mToneGenerator.release();
                				mToneGenerator = null;
                			}
                			if (mToneGenerator == null) {
                				try {
	                				mToneGenerator = new ToneGenerator(
	                						DIAL_TONE_STREAM_TYPE, Utils.TONE_RELATIVE_VOLUME);  
                				} catch (RuntimeException e) {
                					mToneGenerator = null;
                				}
                			}
                		}
                		audioManager = (AudioManager)
                		mActivity.getSystemService(
                				Context.AUDIO_SERVICE);   
            		} catch (Exception e) {	}

                    haptics();

            		if (Utils.mDTMFToneEnabled) {
            			try {
		        		audioManager = (AudioManager)
		        		mActivity.getSystemService(
		        				Context.AUDIO_SERVICE);
		        	} catch (Exception e) {
		        		return;
		        	} finally {
	        			if (audioManager != null) {
	        				int ringerMode = audioManager.getRingerMode();
	        				if ((ringerMode == AudioManager.RINGER_MODE_SILENT) 
	        						|| 
	        				(ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
	        					return;
	        				} else {
	        					// The lock is held from the null check to startTone, so another
	        					// key's thread cannot release the generator in between.
	        					synchronized (mToneGeneratorLock) {
	        						if (mToneGenerator == null) {
	        							return;
	        						}  
	        						// When playStock is true, the DTMF tone plays for
	        						// TONE_LENGTH_MS, which is 200 ms for every key. When it is
	        						// false, the standard key-click effect plays instead, at the
	        						// same relative volume value.
	        						if (Utils.playStock) {
	        							mToneGenerator.startTone(tone, TONE_LENGTH_MS);
	        						}     		        		
	        						if (!Utils.playStock) {
	        							audioManager.playSoundEffect(
	        									AudioManager.FX_KEY_CLICK,
	        									Utils.TONE_RELATIVE_VOLUME);
	        						}
	        					}
	        				}
	        			} else {
	        				return;
	        			}
		        	}
        		    }						     		                            
                }
            }).start(); 
    }
	
	/**
	 * Called from the tone thread rather than the UI thread, and it hands the activity to
	 * Utils.vibrate.
	 */
	public void haptics()
    {
    	Utils.vibrate(mActivity);
    }
}
