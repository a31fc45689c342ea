/*
 * Runs the dialer screen as a fragment: a number field, a twelve-key pad, and call, delete and
 * menu buttons, with a list below that shows either T9 search results or recent calls.
 * onCreateView picks a standard or one-handed layout, finds the views and starts background tasks
 * that tint every key from preferences. onActivityCreated then wires click, long-click and touch
 * listeners, and these feed characters into the field through AddNumberToDialerTask. Each text
 * change runs searchByT9, which starts a T9CursorTask while the field has text and restarts the
 * call-log CursorLoader when it is empty. The static context set by newInstance is used by most
 * methods and is cleared again in onDestroy. DialPadHidden and toggleDialer track whether the
 * keypad is collapsed.
 */
package com.mb.dialer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.mb.contactlist.ContactCursorAdapter;
import com.mb.recients.RecientCursorAdapter;
import com.mb.settings.ShowSettingsActivity;
import com.mb.swipedial.R;
import com.mb.utils.ChangeLogDialog;
import com.mb.utils.DB;
import com.mb.utils.DigitsEditText;
import com.mb.utils.PhoneNumberFormattingTask;
import com.mb.utils.SetBackgroundDrawableTask;
import com.mb.utils.Utils;
import com.mb.viewpager.StartPhoneCall;
import com.mb.viewpager.ViewPagerAdapter;

import java.util.Date;

/**
 * Acts as its own click and long-click listener for the keys, and as the LoaderManager callback
 * for the recent-calls cursor.
 */
public class LayoutDialer extends Fragment implements View.OnLongClickListener,View.OnClickListener,
													  LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Set only by newInstance and nulled in onDestroy; preference reads, formatting, adapters,
	 * tasks and clipboard access all go through this shared reference.
	 */
	static Context context;
	/**
	 * True while layout_dialpad is GONE. Only toggleDialer changes it, and the menu button reads
	 * it to choose between reopening the pad and showing the popup.
	 */
	Boolean DialPadHidden=false;	
	public LinearLayout dialer_layout;
    public LinearLayout layout_dialpad;
	public LinearLayout dialer_buttons;

    protected ListView lst_mFoundContacts;
    private RecientCursorAdapter recentcursoradapter;
    
    protected TextView t9_loadingtext;

    ContactCursorAdapter adapter2;
    
    /**
     * True once a T9CursorAdapter is on the list for the current run of non-empty text. When the
     * field empties, searchByT9 resets it, so the next digit builds a fresh adapter in place of
     * the recents adapter.
     */
    private boolean T9_Cursor;
    
	/**
	 * These four hold pixel values that getPixels derives in onActivityCreated from 150, 80, 48
	 * and 20 dp.
	 */
	protected int listview_maximized_dipSize;
	protected int listview_minimized_dipSize;
	protected int spinner_maximized_dipSize;
	protected int loading_maximized_dipSize;
    
    public DigitsEditText Text_PhoneNumber;

    ImageButton button_num0;
    ImageButton button_num1;
    ImageButton button_num2;
    ImageButton button_num3;
    ImageButton button_num4;
    ImageButton button_num5;
    ImageButton button_num6;
    ImageButton button_num7;
    ImageButton button_num8;
    ImageButton button_num9;
    ImageButton button_num_star;
    ImageButton button_num_hash;
    ImageButton imageButtonmenu;
    ImageButton button_call;  
    ImageButton imageButtoncall;
    ImageButton button_delete;     
    ImageButton imageButtondelete;
    /**
     * The menu-colour preference, with -1 meaning no colour chosen. It picks solid or plain icons
     * for call, menu and delete, and it is the filter those buttons get back when a press ends.
     */
    int bottom_num3_colors;
  
    private T9CursorAdapter foundContactsCursorAdapter;    
	T9CursorTask t9Task;
	/**
	 * then is stamped at the start of onCreateView, and every timing log reports now minus then in
	 * milliseconds.
	 */
	Date now;
	Date then;
	String searchstring;
	Handler handler;
	static LayoutDialer instance;
	/**
	 * Shared helper for voicemail, call settings and add-contact actions. dial_the_number creates
	 * its own instance instead.
	 */
	StartPhoneCall Dialer = new StartPhoneCall();  
    Date LastKeyPress;
    ViewGroup root;
    
    /**
     * Loader ids. The recents id builds a call-log loader; the T9 id gets no loader from
     * onCreateLoader.
     */
    int CursorLoader_Recients=1;
    int CursorLoader_T9=2;
    
    
	boolean debug = Utils.debug;

    /**
     * Saves the fragment and the caller's context in static fields, so it must run before the
     * fragment's views are created; every later method relies on that context.
     */
    public static Fragment newInstance(Context mcontext) {
    	instance = new LayoutDialer();
    	context = mcontext;
        return instance;
    }
    
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	
    	// With a null parent, inflate returns the inflated layout itself, unattached, and the
    	// fragment hands it back as its view.
    	root = null;
    	
         then = new Date();
        if (debug){
         now = new Date();
         Long difference = now.getTime() - then.getTime();
         Log.d("Timing", "LayoutDialer:onCreateView:Start ms:" + difference);  
        }

    	
    	// Both preferences true gives the right-hand layout. One-handed but not right-handed gives
    	// the same layout pushed left. Anything else gives the standard layout.
    	if (Utils.DialerOneHanded && Utils.DialerRightHanded) {
    		root = (ViewGroup) inflater.inflate(R.layout.layout_dialer_right_hand, root);

		} else if (Utils.DialerOneHanded && !Utils.DialerRightHanded){
			//Left hand: reuse the right hand layout and move the pads to the left
        	root = (ViewGroup) inflater.inflate(R.layout.layout_dialer_right_hand, root);
			
			// These lookups are needed here only so the gravity of the pad and the button row can
			// be changed before the common lookups below.
			dialer_layout = (LinearLayout) root.findViewById(R.id.dialer_layout);
            layout_dialpad = (LinearLayout) root.findViewById(R.id.layout_dialpad);
			dialer_buttons = (LinearLayout) root.findViewById(R.id.dialer_buttons);
			
            LinearLayout.LayoutParams layoutleft = (LinearLayout.LayoutParams) layout_dialpad.getLayoutParams();
            layoutleft.gravity = Gravity.LEFT;
            layout_dialpad.setLayoutParams(layoutleft);	
            
            LinearLayout.LayoutParams layoutleft_dialer_buttons = (LinearLayout.LayoutParams) dialer_buttons.getLayoutParams();
            layoutleft_dialer_buttons.gravity = Gravity.LEFT;
            dialer_buttons.setLayoutParams(layoutleft_dialer_buttons);	
            
        } else{
            //Standard layout
            root = (ViewGroup) inflater.inflate(R.layout.layout_dialer, root);
        }

		
		// Fetched again after the branch because only the left-hand branch looked it up.
		layout_dialpad	= (LinearLayout)  root.findViewById(R.id.layout_dialpad);
        lst_mFoundContacts  = (ListView) root.findViewById(R.id.foundContacts);
		
	    button_num1  = (ImageButton) root.findViewById(R.id.imageButton1);
	    button_num2  = (ImageButton) root.findViewById(R.id.imageButton2);
	    button_num3  = (ImageButton) root.findViewById(R.id.imageButton3);
	    button_num4  = (ImageButton) root.findViewById(R.id.imageButton4);
	    button_num5  = (ImageButton) root.findViewById(R.id.imageButton5);
	    button_num6  = (ImageButton) root.findViewById(R.id.imageButton6);
	    button_num7  = (ImageButton) root.findViewById(R.id.imageButton7);
	    button_num8  = (ImageButton) root.findViewById(R.id.imageButton8);
	    button_num9  = (ImageButton) root.findViewById(R.id.imageButton9);
	    button_num0  = (ImageButton) root.findViewById(R.id.imageButton0);
	    button_num_star  = (ImageButton) root.findViewById(R.id.imageButtonstar);
	    button_num_hash  = (ImageButton) root.findViewById(R.id.imageButtonhash);
	    imageButtonmenu  = (ImageButton) root.findViewById(R.id.imageButtonmenu);
	    button_call  = (ImageButton) root.findViewById(R.id.imageButtoncall);
	    button_delete  = (ImageButton) root.findViewById(R.id.imageButtondelete);
	    
	    Text_PhoneNumber = (DigitsEditText) root.findViewById(R.id.text_DialerNumber);
	    
	    dialer_layout = (LinearLayout) root.findViewById(R.id.dialer_layout);

	    // Must come after every button and dialer_layout is found, because the tint and background
	    // tasks receive those view references.
	    SetBackgroundPerfs();
	    
	    if (debug){
        now = new Date();
        Long difference = now.getTime() - then.getTime();
        Log.d("Timing", "LayoutDialer:onCreateView:end ms:" + difference);  
	    }
	    
           return root; 
           
     }    
    
    /**
     * Consumes a number left in the "phone_intent" preference. Example: "5551234" is formatted,
     * shown and focused, then the preference is written back to "", so the second call from
     * onStart and onResume finds nothing and does nothing.
     */
    public void setDialerFromIntent(){
        String phone_number_from_intent = Utils.prefGetstring("phone_intent", "", context);
        if (phone_number_from_intent.length() > 0) {
            String formatted = PhoneNumberFormattingTask
                    .FormatPhoneNumber(phone_number_from_intent, context);

            if (debug)
                Log.d("Intent", "FormatResult  =" + formatted);

            Text_PhoneNumber.setText(formatted);
            Text_PhoneNumber.requestFocus();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the cleared value is already stored when onResume
            // calls this again right after onStart.
            prefs.edit().putString("phone_intent", "").commit();
        }
    }
    
    /**
     * Applies the background and key colours from preferences. Only four background values are
     * matched; any other stored value leaves dialer_layout's background as inflated.
     */
    public void SetBackgroundPerfs(){

    	LogTimings("SetBackgroundPerfs:1");

    	String standardbackground = "None";
    	
		if (Utils.prefGetstring("pref_dialer_background_list", standardbackground, context).equals("Stock Android")){
	        LogTimings("SetBackgroundPerfs:Stock Android start");
	        // The two stock backgrounds run on the thread-pool executor, while the custom image
	        // task below uses plain execute().
	        new SetBackgroundDrawableTask(context, dialer_layout , R.drawable.background_dial_holo_dark).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        LogTimings("SetBackgroundPerfs:Stock Android end");
		}else if (Utils.prefGetstring("pref_dialer_background_list", standardbackground, context).equals("Stock SwipeDialer")){
	        LogTimings("SetBackgroundPerfs:Stock SwipeDialer start");
	        new SetBackgroundDrawableTask(context, dialer_layout , "Stock SwipeDialer").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        LogTimings("SetBackgroundPerfs:Stock SwipeDialer end");
		}else if (Utils.prefGetstring("pref_dialer_background_list", standardbackground, context).equals("Custom")){
			    LogTimings("SetBackgroundPerfs:Custom start");
			    String ImageFilename = Utils.prefGetstring("select_image", "",context);
			    new SetBackgroundDrawableTask(context, dialer_layout , ImageFilename).execute();
			    LogTimings("SetBackgroundPerfs:Custom end");	
		}else if(Utils.prefGetstring("pref_dialer_background_list", standardbackground, context).equals("None")){
		        LogTimings("SetBackgroundPerfs:None start");	
				dialer_layout.setBackgroundColor(Color.BLACK);
		        LogTimings("SetBackgroundPerfs:None end");	
		}
            		    
        LogTimings("SetBackgroundPerfs:2");

         // -1 is also the default, so a missing preference selects the plain icons.
         bottom_num3_colors = Utils.prefGetInt("pref_dialer_menu_color",-1,context);

         if (bottom_num3_colors != -1){
 			// With a colour set, the solid icon variants are tinted with it. Otherwise the plain
 			// icons are used and -1 is passed through.
 			new SetupDialPadTask(context, R.drawable.ic_dial_action_call_solid , 0, bottom_num3_colors,111, button_call , false,true).execute();
			new SetupDialPadTask(context, R.drawable.ic_menu_overflow_solid , 0, bottom_num3_colors,111, imageButtonmenu , false,true).execute();
			new SetupDialPadTask(context, R.drawable.ic_dial_action_delete_solid , 0, bottom_num3_colors,111, button_delete, false,true).execute();
         } else{
 			new SetupDialPadTask(context, R.drawable.ic_dial_action_call , 0, bottom_num3_colors,222, button_call , false,true).execute();
			new SetupDialPadTask(context, R.drawable.ic_menu_overflow , 0, bottom_num3_colors,222, imageButtonmenu , false,true).execute();
			new SetupDialPadTask(context, R.drawable.ic_dial_action_delete , 0, bottom_num3_colors,222, button_delete, false,true).execute();
         }


         LogTimings("SetBackgroundPerfs:3");
		
        // Digit keys use the colour-picker value, defaulting to dialer_blue. Star and hash use the
        // dial-text colour, defaulting to light grey, and pass true as the last argument.
        int n_color = Utils.prefGetInt("perf_dialer_color_picker2", context.getResources().getColor(R.color.dialer_blue), context);
        int n_color_alt = Utils.prefGetInt("pref_dialer_dial_text_color", Color.LTGRAY, context);

		new SetupDialPadTask(context, R.drawable.dial_num_1_wht , Color.rgb(57, 202, 255), n_color , 1, button_num1 , false).execute();				
		new SetupDialPadTask(context, R.drawable.dial_num_2_wht , Color.rgb(57, 202, 255), n_color , 2, button_num2 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_3_wht , Color.rgb(57, 202, 255), n_color , 3, button_num3 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_4_wht , Color.rgb(57, 202, 255), n_color , 4, button_num4 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_5_wht , Color.rgb(57, 202, 255), n_color , 5, button_num5 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_6_wht , Color.rgb(57, 202, 255), n_color , 6, button_num6 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_7_wht , Color.rgb(57, 202, 255), n_color , 7, button_num7 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_8_wht , Color.rgb(57, 202, 255), n_color , 8, button_num8 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_9_wht , Color.rgb(57, 202, 255), n_color , 9, button_num9 , false).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_0_wht , Color.rgb(57, 202, 255), n_color , 0, button_num0 , false).execute();	
		new SetupDialPadTask(context, R.drawable.dial_num_star_wht , Color.rgb(57, 202, 255), n_color_alt , 99, button_num_star , true).execute();
		new SetupDialPadTask(context, R.drawable.dial_num_pound_wht , Color.rgb(57, 202, 255), n_color_alt , 999, button_num_hash , true).execute();

		LogTimings("SetBackgroundPerfs:4");
    }

        
        /**
         * The copy and paste items both take the field's view id as their item id, so
         * onContextItemSelected tells them apart by title, not by id.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);

                    Utils.vibrate(getActivity());
            menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.copy));
            menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.paste));
        }
        
        @Override
        public boolean onContextItemSelected(MenuItem item) {
 
        	// Matching on the localised title strings keeps this working in any language the
        	// resources provide.
        	if (getResources().getString(R.string.copy).equals(item.getTitle())) {
                // Copies the whole field, formatting included, as one plain-text clip.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", Text_PhoneNumber.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();

        	}else if (getResources().getString(R.string.paste).equals(item.getTitle())){
        		
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        		if (clipboard.hasPrimaryClip()){
        			// Only the first item of the clip is pasted, and it replaces the whole field. An
        			// item with no text (a URI or an intent) changes nothing.
        			ClipData.Item clipItem = clipboard.getPrimaryClip().getItemAt(0);
        			if (debug)
        				Log.d("onContextItemSelected", "setText");
        			if (clipItem.getText() != null)
        				Text_PhoneNumber.setText(clipItem.getText().toString());
        		}

        	}else{
        		// Returning false leaves items this menu did not add to other handlers.
        		return false;
        	}
        	return true;
        }

        /**
         * Measures the field in characters, so formatting characters count as content.
         */
        private boolean isDigitsEmpty() {
            return Text_PhoneNumber.length() == 0;
        } 
    
        /**
         * Logs label plus elapsed ms since then, only in debug builds. It needs then to be set,
         * which happens in onCreateView.
         */
        public void LogTimings(String label){
            if (debug) {
            now = new Date();
            Long difference = now.getTime() - then.getTime();
            Log.d("Timing", label + " ms:" + difference);
            }
        }
        
          /**
           * Gives touch feedback. On down, the call button gets a green ADD filter and every other
           * key a blue OVERLAY. On up or cancel the filter is cleared when OriginalColourFilter is
           * 0, or re-applied with MULTIPLY. Example: with no menu colour, -1 is 0xFFFFFFFF, opaque
           * white, and multiplying by white leaves the icon unchanged. Move events fall through
           * both tests and change nothing.
           */
          public void showKeyPressed(MotionEvent event, ImageButton btn, int OriginalColourFilter, int resid)
          {
              if(event.getAction() == MotionEvent.ACTION_DOWN)
              {
                  if (btn == button_call){
                  btn.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.ADD);
                  }else{
                  btn.setColorFilter(getResources().getColor(R.color.dialer_blue), PorterDuff.Mode.OVERLAY);
                  }

              }
              if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
              {
                  if (OriginalColourFilter == 0){
                      btn.setColorFilter(null);
                  }else{
                      btn.setColorFilter(OriginalColourFilter, PorterDuff.Mode.MULTIPLY);
                  }

              }
          }

    /**
     * Digit, star and hash keys append one character each through AddNumberToDialerTask. Tapping
     * the field itself shows the keypad.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        case R.id.text_DialerNumber:
			// The caret appears on tap only when there is text to place it in; on an empty field
			// it stays hidden.
			if (!isDigitsEmpty()) {
				Text_PhoneNumber.setCursorVisible(true);
			}
			toggleDialer(true);
		break;

        case R.id.imageButton1:			
			new AddNumberToDialerTask(getActivity(), "1", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton2:			
            new AddNumberToDialerTask(getActivity(), "2", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton3:			
            new AddNumberToDialerTask(getActivity(), "3", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton4:			
            new AddNumberToDialerTask(getActivity(), "4", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton5:			
            new AddNumberToDialerTask(getActivity(), "5", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton6:			
            new AddNumberToDialerTask(getActivity(), "6", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton7:			
           new AddNumberToDialerTask(getActivity(), "7", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton8:			
            new AddNumberToDialerTask(getActivity(), "8", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton9: 
           new AddNumberToDialerTask(getActivity(), "9", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButtonstar:
            new AddNumberToDialerTask(getActivity(), "*", Text_PhoneNumber).execute();
		break;        	
        case R.id.imageButton0:			
            new AddNumberToDialerTask(getActivity(), "0", Text_PhoneNumber).execute();
		break;     
        case R.id.imageButtonhash:
            new AddNumberToDialerTask(getActivity(), "#", Text_PhoneNumber).execute();
		break;
        
        }
    }
    
    /**
     * Wires every listener. It relies on the views found in onCreateView, and fills the pixel
     * sizes last.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        LogTimings("LayoutDialer:onActivityCreated:start");

        Utils.SetPhoneandT9TextColor(Text_PhoneNumber, getActivity());

		// The caret stays hidden until the user long-presses or taps a non-empty field.
		Text_PhoneNumber.setCursorVisible(false);
	    Text_PhoneNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Text_PhoneNumber.setCursorVisible(true);
				// Returning false leaves the long press unconsumed, so the context menu registered
				// below still opens.
				return false;
			}
	    });
	    Text_PhoneNumber.setOnClickListener(this);
	    registerForContextMenu(Text_PhoneNumber);


        LogTimings("LayoutDialer:phoneUtil = PhoneNumberUtil.getInstance();");
        
	    // afterTextChanged fires for keys, pastes, deletes and every setText, including clears.
	    // Each change reruns searchByT9, and each non-empty change starts a new T9 task.
	    Text_PhoneNumber.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (debug)
					Log.d("TextChanged", "" + s);

				searchByT9();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	    
		button_num1.setOnClickListener(this);
        // Long-pressing 1 dials voicemail and then runs an add task with an empty string.
        button_num1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               
                 Dialer.dialVoicemail(v.getContext());
                 new AddNumberToDialerTask(getActivity(), "", Text_PhoneNumber).execute();
                 return false;
            }
       });
		button_num1.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
                  // Both branches do the same, so every touch action reaches showKeyPressed, which
                  // reacts only to down, up and cancel.
                  switch(event.getAction())
                  {
                      case MotionEvent.ACTION_DOWN:
                          showKeyPressed(event, button_num1, 0, R.drawable.dial_num_1_wht);
                          break;

                      default:
                              showKeyPressed(event, button_num1, 0, R.drawable.dial_num_1_wht);
                              break;
                  }
		          // Returning false keeps the touch unconsumed so the click and long-click
		          // listeners still run.
		          return false;
		      }
		  });        
                       
        // Keys 2 to 9 send long presses to onLongClick, which speed-dials the contact stored for
        // that digit.
        button_num2.setOnClickListener(this);
        button_num2.setOnLongClickListener(this);
		button_num2.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num2, 0,0);
		          return false;
		      }
		  });        
		button_num3.setOnLongClickListener(this);
        button_num3.setOnClickListener(this);
		button_num3.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num3, 0,0);
		          return false;
		      }
		  });        
		button_num4.setOnClickListener(this);
		button_num4.setOnLongClickListener(this);
		button_num4.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num4, 0,0);
		          return false;
		      }
		  });        
		// Key 5 has its own click listener that appends "5" directly, not through the shared
		// onClick.
		button_num5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddNumberToDialerTask(getActivity(), "5", Text_PhoneNumber).execute();
            }
        });
		button_num5.setOnLongClickListener(this);
		button_num5.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num5, 0,0);
		          return false;
		      }
		  });        		
		button_num6.setOnClickListener(this);
		button_num6.setOnLongClickListener(this);
		button_num6.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num6, 0,0);
		          return false;
		      }
		  });        
		button_num7.setOnClickListener(this);
		button_num7.setOnLongClickListener(this);
		button_num7.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num7, 0,0);
		          return false;
		      }
		  });        	
		button_num8.setOnLongClickListener(this);
		button_num8.setOnClickListener(this);
		button_num8.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num8, 0,0);
		          return false;
		      }
		  });        	
		button_num9.setOnLongClickListener(this);
	    button_num9.setOnClickListener(this);		
		button_num9.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num9, 0,0);
		          return false;
		      }
		  });        	
		button_num0.setOnClickListener(this);
		button_num0.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					showKeyPressed(event, button_num0,0,0);
					return false;
				}
			});
       // Long-pressing 0 enters "+" and returns true, which consumes the press so no "0" is added
       // on release.
       button_num0.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AddNumberToDialerTask(getActivity(), "+", Text_PhoneNumber)
                                .execute();
                        return true;
                    }
                });

        button_num_star.setOnClickListener(this);
        button_num_star.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					showKeyPressed(event, button_num_star,0,0);
					return false;
				}
			});		
		button_num_hash.setOnClickListener(this);
		button_num_hash.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_num_hash, 0,0);
		          return false;
		      }
		  });		
		
		imageButtonmenu.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// Menu, call and delete restore bottom_num3_colors on release; the digit keys
					// restore no filter.
					showKeyPressed(event, imageButtonmenu, bottom_num3_colors, R.drawable.ic_menu_overflow_solid);
					return false;
				}
			});		
		// While the pad is hidden this button shows the collapse icon and only reopens the pad;
		// otherwise it opens the popup menu.
		imageButtonmenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				Utils.vibrate(getActivity());

				if (DialPadHidden) {
					toggleDialer(true);
				}else if (!DialPadHidden){


					PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
					// Packages whose name contains "donate" lose the donate and rate entries, and
					// the settings entry is retitled.
					if (getActivity().getPackageName().contains("donate")){
						popup.getMenu().removeItem(R.id.donate);
						popup.getMenu().removeItem(R.id.rate);					
						popup.getMenu().findItem(R.id.settings).setTitle(getResources().getString(R.string.settings));
					}

					// The add-contact entry needs a number, so it is removed while the field is
					// empty.
					if (Text_PhoneNumber.length() == 0)
						popup.getMenu().removeItem(R.id.text_numberofcalls_out);
					
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							Utils.vibrate(v.getContext());
							switch(item.getItemId()){
							
							case R.id.opencallsettings:
								Dialer.opencallsettings(v.getContext());
							break;
							
							case R.id.text_numberofcalls_out:
								
								Dialer.addcontactwithphonenumber(v.getContext(), Text_PhoneNumber.getText().toString());
								
							break;

							case R.id.rate:

							    Intent intentrate = new Intent(Intent.ACTION_VIEW);
				                // Opens the store page for this package. The flags keep the store
				                // activity out of history and clear it when the task is reset.
				                intentrate.setData(Uri.parse("market://details?id="+ context.getPackageName()));
				                intentrate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				                startActivity(intentrate);
								break;
								
							case R.id.donate:
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=com.mb.swipedial.donate"));
								startActivity(intent);
								break;
								
							case R.id.showchangelog:
								ChangeLogDialog _ChangelogDialog = new ChangeLogDialog(
										getActivity());
								_ChangelogDialog.show();
								break;
								
							case R.id.settings:
								Intent settingsIntent = new Intent(v.getContext(), ShowSettingsActivity.class);
								startActivity(settingsIntent);
								break;
								
								
								
							}
							// Every item, handled or not, is reported as consumed.
							return true;
						}
					});
					popup.show();
				}}
		});


		button_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Utils.vibrate(arg0.getContext());
				// An empty field redials the last outgoing number; otherwise the call is placed
				// and the pad reset.
				dial_the_number();
			}
		});	
		
		button_call.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_call, bottom_num3_colors,R.drawable.ic_dial_action_call_solid);
		          return false;
		      }
		  });			
		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.vibrate(arg0.getContext());
				delete_a_char_from_dialer();
			}
		});
		button_delete.setOnTouchListener(new View.OnTouchListener()
		  {
		      public boolean onTouch(View v, MotionEvent event) 
		      {
		    	  showKeyPressed(event, button_delete, bottom_num3_colors,R.drawable.ic_dial_action_delete_solid);
		          return false;
		      }
		  });					
		button_delete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0){
				if (debug)
					Log.d("button_delete.setOnLongClickListener", "setText");
				// Clearing triggers the text watcher, which drops the T9 results and shows recent
				// calls when that option is on.
				Text_PhoneNumber.setText("");
				return false;
			}
		});	 

		// getPixels rounds dp to pixels for the current screen density.
		listview_maximized_dipSize = getPixels(150);
		listview_minimized_dipSize = getPixels(80);
		spinner_maximized_dipSize = getPixels(48);
		loading_maximized_dipSize = getPixels(20);
		
		LogTimings("LayoutDialer:onActivityCreated:End");
	}
    
	/**
	 * Sends a synthetic delete key so the field removes the character
	 * before its cursor, as a hardware key would.
	 */
	public void delete_a_char_from_dialer(){
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL);
		Text_PhoneNumber
				.onKeyDown(
						KeyEvent.KEYCODE_DEL,
						event);
		// Deleting the last character also brings the keypad back.
		if (Text_PhoneNumber.length() == 0)
			toggleDialer(true);
	}
	
	/**
	 * With text, dials the trimmed number and clears the pad. With an empty field, it re-enters
	 * the last outgoing number one character per task. Example: "123" starts tasks for "1", "2"
	 * and "3", and each resulting change reruns the T9 search. CallLog.Calls.getLastOutgoingCall
	 * returns an empty string when there is none, so the loop then runs zero times.
	 */
	public void dial_the_number(){

		String number = Text_PhoneNumber.getText().toString();
	    if (!number.isEmpty()){
	    	
	        StartPhoneCall Dialer = new StartPhoneCall();
	        Dialer.dial(context, 0, number.trim(), false,false);
	        // The field is emptied and the keypad shown again after the call is started.
	        resetDialpad();
	    }else{
	        String LastPhoneNumber = CallLog.Calls.getLastOutgoingCall(context);
				if (debug)
					Log.d("dial_the_number", "setText");
				int counter = LastPhoneNumber.length();
				for (int n = 0; n < counter;n++){
						String s = String.valueOf(LastPhoneNumber.charAt(n));
						new AddNumberToDialerTask(getActivity(), s,Text_PhoneNumber).execute();
				}
	    }
	}
	
	/**
	 * setText("") fires the text watcher before the pad is shown again.
	 */
	public void resetDialpad(){
		if (debug)
			Log.d("resetDialpad", "setText");
		Text_PhoneNumber.setText("");
		toggleDialer(true);
	}

    public void onStart() {
        super.onStart();

        LogTimings("LayoutDialer:onStart");
       
        LogTimings("LayoutDialer:onStart:SetBackGroundPrefs:Before");
        LogTimings("LayoutDialer:onStart:SetBackGroundPrefs");
        // Runs before the recents search so that a number passed in is already in the field; the
        // watcher then searches on it.
        setDialerFromIntent();

        if (Utils.mShowRecentCalls) { ///searchByT9 shows the recent calls while the dialer is empty
            searchByT9();
        }
        
        LogTimings("LayoutDialer:onStart:end");
    }    

    /**
     * Reads the intent preference again so a number stored while the fragment was paused is shown
     * on return. It also marks the dial pad as loaded for ViewPagerAdapter.
     */
    public void onResume() {
    	super.onResume();
    	
        if (debug)
            Log.d("OnResume", "resume");

        setDialerFromIntent();

    	ViewPagerAdapter.DialpadLoaded = true; 
    	
        if (debug){
	         now = new Date();
	         Long difference = now.getTime() - then.getTime();
	         Log.d("Timing", "LayoutDialer ms:" + difference);     
        }
    }
   
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. Example: density 1.5 gives 80 dp →
     * 120.5 → 120 px, and density 2.0 gives 150 dp → 300.5 → 300 px.
     */
    private int getPixels(int dps) {
      float scale= getResources().getDisplayMetrics().density;
      return (int) (dps*scale + 0.5f);
}

	/**
	 * Chooses the list's content from the field's length. Non-empty text starts a T9CursorTask on
	 * the current adapter. Empty text installs a new recents adapter and restarts the call-log
	 * loader, or clears the list when recents are off. The list listeners are set again on every
	 * call.
	 */
	private void searchByT9() {

		if (debug)
			Log.d("T9", "T9 Search");
		
		if (Text_PhoneNumber.getText().length() > 0) {
			if (debug)
				Log.d("T9", "Inside T9 Search");
			// The T9 adapter is created only on the first non-empty change after an empty field;
			// later keystrokes reuse it with a new task each.
			if (!T9_Cursor) {
				foundContactsCursorAdapter = new T9CursorAdapter(context, null, lst_mFoundContacts, this);
				lst_mFoundContacts.setAdapter(foundContactsCursorAdapter);

			}
			
	        t9Task = new T9CursorTask(context, Text_PhoneNumber.getText().toString(), true, foundContactsCursorAdapter, lst_mFoundContacts);
	        t9Task.execute();
	        T9_Cursor = true;
			
		}
		
		if (Text_PhoneNumber.getText().length() == 0){
			if (debug)
				Log.d("T9", "Text_PhoneNumber.getText().length() == 0");
			if (Utils.mShowRecentCalls){	
				// A new adapter is installed with no cursor, and onLoadFinished swaps the call-log
				// cursor into it once loading is done.
				recentcursoradapter = new RecientCursorAdapter(context, null, lst_mFoundContacts, Utils.convertDpToPixel(60, context), true); 
				lst_mFoundContacts.setAdapter(recentcursoradapter);
				// restartLoader drops any earlier call-log query and runs it again, so the list is
				// current each time the field empties.
				getLoaderManager().restartLoader(CursorLoader_Recients, null, this);
				
			}else{
				lst_mFoundContacts.setAdapter(null);
			}
			
        T9_Cursor = false;
		}

		lst_mFoundContacts.setDividerHeight(0);
		lst_mFoundContacts.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Returning false leaves every touch to the list's own scrolling and item clicks.
				return false;
			}
		});
		
		lst_mFoundContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only drag scrolling, with the finger on the screen, collapses the keypad to give
				// the list room; flings after release do not.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					toggleDialer(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Showing restores the overflow icon, tinted with MULTIPLY when a menu colour is set. Hiding
	 * swaps in the collapse icon and removes the pad from layout. DialPadHidden is updated to
	 * match.
	 */
	private void toggleDialer(Boolean show) {
		if (show) {
			if (bottom_num3_colors != -1) {
				imageButtonmenu.setImageResource(R.drawable.ic_menu_overflow_solid);
				imageButtonmenu.setColorFilter(bottom_num3_colors, PorterDuff.Mode.MULTIPLY);
			}else{
                imageButtonmenu.setImageResource(R.drawable.ic_menu_overflow);
            }
			layout_dialpad.setVisibility(View.VISIBLE);
			DialPadHidden = false;
		} else if (!show) {
            imageButtonmenu.setImageResource(R.drawable.navigation_collapse);
			layout_dialpad.setVisibility(View.GONE);
			DialPadHidden = true;
		}
	}

        /**
         * Speed dial for keys 2 to 9. It reads the contact data id saved for the digit, defaulting
         * to 0, and looks up that number. A result of "" or "0" does nothing. A real number is
         * written into the field and dialed, which clears the field again. Other keys leave Number
         * empty. Returning true stops a digit being added on release.
         */
        @Override
        public boolean onLongClick(View v) {
                String Number="";
                switch (v.getId()) {

                        case R.id.imageButton2:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial2", 0, context));
                                break;
                        case R.id.imageButton3:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial3", 0, context));
                                break;
                        case R.id.imageButton4:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial4", 0, context));
                                break;
                        case R.id.imageButton5:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial5", 0, context));
                                break;
                        case R.id.imageButton6:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial6", 0, context));
                                break;
                        case R.id.imageButton7:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial7", 0, context));
                                break;
                        case R.id.imageButton8:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial8", 0, context));
                                break;
                        case R.id.imageButton9:
                                Number = DB.get_PhoneNumberFromContactDataID(context, Utils.prefGetInt("pref_speeddial9", 0, context));
                                break;
                        }

                if (!"".equals(Number) && !"0".equals(Number)) {
                        Text_PhoneNumber.setText(Number);
                        dial_the_number();
                }
			return true;
		}
		
 
		/**
		 * Unbinds drawables, stops both loaders and drops view and helper references. The static
		 * context and instance are cleared too, so newInstance must run again before another
		 * instance is used.
		 */
		public void onDestroy() {
				Utils.unbindDrawables(root);
				System.gc();
			
				// Destroying the loaders here stops a late call-log result from reaching an
				// adapter on a list that is being released.
				getLoaderManager().destroyLoader(CursorLoader_Recients);
			    getLoaderManager().destroyLoader(CursorLoader_T9);
				    
				now = null;
				then = null;

    	        button_num1 = null;
    	        button_num2 = null;
    	        button_num3 = null;
    	        button_num4 = null;
    	        button_num5 = null;
    	        button_num6 = null;
    	        button_num7 = null;
    	        button_num8 = null;
    	        button_num9 = null;
    	        button_num0 = null;
    	        imageButtonmenu = null;
    	        button_num_hash = null;
    	        button_num_star = null;
    	        button_call = null;
    	        button_delete = null;

    	        // The background drawable is detached before the layout reference is dropped.
    	        dialer_layout.setBackgroundDrawable(null);
    	        dialer_layout = null;
    	                  
				
    	    	lst_mFoundContacts.setAdapter(null);
				lst_mFoundContacts = null;
				
				
    	    	
                foundContactsCursorAdapter = null;

				t9Task = null;
				handler = null;
 				
 				adapter2 = null;
				 
 				
 				layout_dialpad = null;

 		        
        		Text_PhoneNumber.removeTextChangedListener(null);
    	        Text_PhoneNumber = null;
    	        
		        now = null;  
		        Dialer = null;  
    	        dialer_layout = null;
    	        dialer_buttons = null;
    	        layout_dialpad = null;
    	        
    	        root = null;

    	        context = null;     
    	        instance = null;
    	        
    	        super.onDestroy();
		 }
        

		/**
		 * Only the recents id gets a loader. It queries the call log's id, number, type, cached
		 * name and label, date and duration in the provider's default order. The T9 id returns
		 * null.
		 */
		@Override
		public Loader<Cursor> onCreateLoader(int loaderid, Bundle arg1) {
			CursorLoader loader = null;
			if (loaderid == CursorLoader_Recients){
				
				 final String[] strFields =
				            {
				                CallLog.Calls._ID,
				                CallLog.Calls.NUMBER,
				                CallLog.Calls.TYPE,
				                CallLog.Calls.CACHED_NAME,
				                CallLog.Calls.CACHED_NUMBER_TYPE,
				                CallLog.Calls.CACHED_NUMBER_LABEL,
				                CallLog.Calls.DATE,
				                CallLog.Calls.DURATION

				            };

				            final String strOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
				            loader = new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, strFields, null, null, strOrder);
				  
				
			} else if(loaderid == CursorLoader_T9){
				
			}
			return loader;
		}


		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			
		      // recentcursoradapter is always created in searchByT9 before restartLoader runs, so
		      // it is set when the recents result arrives.
		      if (loader.getId() == CursorLoader_Recients) {
		            recentcursoradapter.swapCursor(cursor);
		        }
			
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
    
    }
