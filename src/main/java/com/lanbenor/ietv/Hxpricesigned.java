/*
 * Builds a full-screen layout from one line of a text config file on storage, placing images, a
 * scrolling gallery, switchable compare panels and app launch buttons at positions given as
 * fractions of the screen. onCreate picks the config line using the "ID" extra, or "(1-1," when
 * there is none. checkControl splits that line into ';'-terminated items, and initControl counts
 * the items by type and lays each one out, reading geometry through getX/getY/wide/high/handleDiv
 * and pictures through checkPath. Taps on image and gallery items open a new instance of this same
 * activity for a child id ending in "-1", and the back key moves up the id hierarchy.
 * MyApplication is shared state: it keeps the saved gallery position and the RotateImage object
 * that is switched on entry and exit.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenor.ietv.screenmanager.ScreenService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class Hxpricesigned extends Activity {

    /**
     * The whole config line matched in onCreate; checkControl consumes it, leaving only the text
     * after its last ';'.
     */
    String control;
    /**
     * One entry per item, each holding the text before its terminating ';', in the form
     * Type(id,x,y,w,h,s) optionally followed by [tag].
     */
    String[] controlItem = null;
    /**
     * After initControl, holds the ImageView item strings, or the Compare item strings when there
     * are no ImageView items; intoActivity indexes it with clickIndex and onStop inspects it.
     */
    String[] imageTemp;
    String[] pmd1;
    String[] galleryTemp;
    /**
     * Counts of Compare and App items, set by initControl's classification pass.
     */
    int compareindex = 0;
    int appindex = 0;
    ImageView[] imageView;
    ImageView[] imageLeftView;
    ImageView[] imageRightView;
    ImageView[] imageCenterView;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    /**
     * Created only when at least one Gallery item exists; it shows the Gallery items through
     * ImageAdapter.
     */
    UGallery gallery;
    /**
     * The "ID" extra, e.g. "1-2-1"; null for the root screen.
     */
    String windowStatus;
    MyApplication myApplication;
    AbsoluteLayout layout;
    private static WindowManager mWindowMgr = null;

    public void rotate() {

	RotateAnimation ra = new RotateAnimation(0f, 360f,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		0.5f);
	ra.setDuration(10000);// 设置动画的过渡时间
	ra.setRepeatMode(Animation.RESTART);
	ra.setRepeatCount(Animation.INFINITE);
	ra.startNow();
	ra.setFillAfter(true);
	LinearInterpolator lir = new LinearInterpolator();
	ra.setInterpolator(lir);
	imageView1.setAnimation(ra);

    }

    int controlindex = 0;

    /**
     * Number of ';'-terminated items, counted by checkControl and used to size controlItem.
     */
    int controllength = 0;
    int imageIndex = 0;
    int galleryIndex = 0;
    int clickIndex = 0;
    int contentLeftIndex = 0;
    int contentRightIndex = 0;
    int contentCenterIndex = 0;
    /**
     * Screen size in pixels; item fractions are multiplied by these to get pixel bounds.
     */
    int wideth = 0;
    int hight = 0;
    /**
     * Search cursor for findAccord; it must be reset to 0 before scanning for another item type.
     */
    int seek = 0;
    int tempEvent = 0;
    /**
     * The compare button currently pulsing; each button click moves the pulse to the clicked
     * button.
     */
    ImageView variView = null;
    private WindowManager.LayoutParams mWindowMgrParams = null;
    private AbsoluteLayout mFloatsWindowView = null;
    boolean isAlive = false;
    int gotonext = 0;
    /**
     * Points at the most recently created instance.
     */
    public static Hxpricesigned price = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.v("pricetag", "oncreate");
	price = this;

	getPutIntent();
	getSreen();
	if (windowStatus == null) {
	    control = readConfig("(1-1,");
	} else {
	    control = readConfig("(" + windowStatus + ",");
	}

	// A null control means no matching line or an unreadable file; then no content view is set and
	// no service is started.
	if (control != null) {
	    checkControl(control);
	    initControl();
	    Intent intentScreen = new Intent(this, ScreenService.class);
	    startService(intentScreen);
	    MyApplication ma = (MyApplication) getApplicationContext();
	    ma.setAlive(true);
	    RotateImage rotateObject = ma.getRotateObject();
	    // When the application holds no RotateImage, a new one is built from the application
	    // context before being told that this screen has focus.
	    if (rotateObject == null) {
		rotateObject = new RotateImage(getApplicationContext());
	    }
	    rotateObject.onPriceFocusChanged(true);

	}

    }

    /**
     * Posts an ongoing notification with id 1 whose tap reopens this activity in a new or cleared
     * task.
     */
    public void createNotify() {
	String ns = Context.NOTIFICATION_SERVICE;
	NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	int icon = R.drawable.ic_launcher;

	CharSequence tickerText = "电子价签";

	long when = System.currentTimeMillis();

	Notification notification = new Notification(icon, tickerText, when);
	notification.flags = Notification.FLAG_NO_CLEAR;
	notification.flags = Notification.FLAG_ONGOING_EVENT;
	Context context = getApplicationContext();
	CharSequence contentTitle = "手机常亮展示";

	CharSequence contentText = "电子桌签";

	Intent notificationIntent = new Intent(this, Hxpricesigned.class);
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_CLEAR_TOP);

	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		notificationIntent, 0);

	notification.setLatestEventInfo(context, contentTitle, contentText,
		contentIntent);
	mNotificationManager.notify(1, notification);

    }

    public void getPutIntent() {
	Intent intent = getIntent();
	windowStatus = intent.getStringExtra("ID");
    }

    @Override
    public void onStart() {
	super.onStart();
	Log.v("pricetag", "onstart");
    }

    @Override
    public void onStop() {
	if (imageTemp != null) {

	    if (imageTemp.length > 1) {

		if (imageTemp[1].contains("(1-2,")) {

		} else {

		    finish();
		}
	    }

	} else {
	    finish();
	}

	Log.v("pricetag", "onstop");
	super.onStop();
    }

    @Override
    public void onResume() {
	super.onResume();
	Log.v("pricetag", "onResume");
    }

    @Override
    public void onPause() {
	Log.v("pricetag", "onpause");
	super.onPause();
    }

    @Override
    public void onDestroy() {
	Log.v("pricetag", "ondestroy");
	super.onDestroy();
	
    }

    /**
     * Returns the first line of config.txt that contains markid (e.g. "(1-1,"), or null when no
     * line matches or the file cannot be opened or read.
     */
    public String readConfig(String markid) {

	String str = null;
	File targetFile = null;
	// The config lives under IETV/AdverContent/edcZip on external storage when it is mounted,
	// otherwise under the app's private files directory.
	if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED)) {

	    targetFile = Environment.getExternalStorageDirectory();

	} else {
	    targetFile = getFilesDir();
	}
	String configPath = targetFile + "/IETV/AdverContent/edcZip/"
		+ "config.txt";
	try {

	    // Opened with "rwd" although it is only read.
	    RandomAccessFile configFile = new RandomAccessFile(configPath,
		    "rwd");
	    configFile.seek(0);

	    // RandomAccessFile.readLine turns each byte into one char, so multibyte text arrives split
	    // into Latin-1 chars; handleLastParaContent undoes this.
	    while ((str = configFile.readLine()) != null) {

		if (str.contains(markid)) {
		    break;

		}

	    }
	    configFile.close();

	} catch (FileNotFoundException e) {
	    e.printStackTrace();

	} catch (IOException e) {
	    e.printStackTrace();
	    str = null;

	}

	return str;
    }

    /**
     * Returns the text between the first '[' and the first ']', or null when there is no '['; e.g.
     * "...,0)[left]" gives "left".
     */
    public String handleLastParaContent(String content) {
	String str = null;
	if (content.contains("[")) {
	    try {
		// Re-encoding as ISO-8859-1 recovers the original file bytes, which are then decoded as
		// GBK.
		byte[] b = content.getBytes("ISO-8859-1");
		str = new String(b, "gbk");
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	    return str.substring(str.indexOf("[") + 1, str.indexOf("]"));
	}
	return null;

    }

    /**
     * Writes each byte as two lowercase hex digits; a negative byte such as -128 gives "ffffff80",
     * and its last two digits "80" are kept.
     */
    private String toHex(byte[] buffer) {
	StringBuffer sb = new StringBuffer();

	for (int i = 0; i < buffer.length; i++) {
	    String s = Integer.toHexString(buffer[i]);
	    if (s.length() < 2) {
		sb.append("0" + s);
	    } else if (s.length() > 2) {
		sb.append(s.substring(s.length() - 2));
	    } else {
		sb.append(s);
	    }
	}

	return sb.toString();
    }

    /**
     * Odd-length input gets a leading zero, so "abc" becomes "0abc" and parses to the bytes 0x0a
     * and 0xbc.
     */
    private byte[] fromHex(String hex) {
	if (hex.length() % 2 == 1) {
	    hex = "0" + hex;
	}

	byte[] result = new byte[hex.length() / 2];

	for (int i = 0; i < result.length; i++) {
	    result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
		    16);
	}

	return result;
    }

    // counts the ';'-terminated items in the argument, then splits the
    // control field into controlItem
    public void checkControl(String control) {
	// The counting pass works on the parameter and the splitting pass on the field; onCreate
	// passes the field, so both passes scan the same text and the counts agree. Text after the
	// last ';' is not kept as an item.
	int loop = -1;
	while (true) {
	    loop = control.indexOf(";");

	    if (loop == -1)
		break;

	    controllength++;
	    control = control.substring(loop + 1);

	}
	controlItem = new String[controllength];
	int i = 0;
	while (true) {
	    loop = this.control.indexOf(";");
	    if (loop == -1)
		break;
	    controlItem[i] = this.control.substring(0, loop);
	    this.control = this.control.substring(loop + 1);
	    i++;

	}
    }

    /**
     * Reads the default display's width and height in pixels.
     */
    public void getSreen() {
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	wideth = dm.widthPixels;
	hight = dm.heightPixels;
    }

    /**
     * Reads the field after the id. For "ImageView(1-2,1/4,0,1/2,1/3,0)" it takes "1/4" and
     * returns 0.25; if a later comma is missing, indexOf gives -1 and substring throws.
     */
    public float getX(String control) {

	int loop = -1;
	int loop1 = -1;

	loop = control.indexOf(",") + 1;

	loop1 = control.substring(loop).indexOf(",");

	return handleDiv(control.substring(loop, loop + loop1));
    }

    /**
     * Skips two commas to read the y field, which is "0" in the getX example.
     */
    public float getY(String control) {

	int loop = -1;
	int loop1 = -1;

	loop = control.indexOf(",") + 1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",");

	return handleDiv(control.substring(loop, loop + loop1));
    }

    /**
     * Skips three commas to read the width field, "1/2" in the getX example, giving 0.5.
     */
    public float wide(String control) {
	int loop = -1;
	int loop1 = -1;
	loop = control.indexOf(",") + 1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",");

	return handleDiv(control.substring(loop, loop + loop1));
    }

    /**
     * Skips four commas to read the height field, "1/3" in the getX example.
     */
    public float high(String control) {

	int loop = -1;
	int loop1 = -1;
	loop = control.indexOf(",") + 1;

	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",");

	return handleDiv(control.substring(loop, loop + loop1));

    }

    /**
     * Reads the sixth field, which ends at ')' rather than at a comma.
     */
    public float space(String control) {

	int loop = -1;
	int loop1 = -1;
	loop = control.indexOf(",") + 1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;
	loop1 = control.substring(loop).indexOf(",") + 1;
	loop += loop1;

	loop1 = control.substring(loop).indexOf(")");
	return handleDiv(control.substring(loop, loop + loop1));

    }

    /**
     * "3/4" gives 0.75 because the numerator is cast to float before dividing, so "1/0" yields
     * Infinity rather than throwing; a non-integer part throws NumberFormatException.
     */
    public float handleDiv(String control) {

	float result;
	if (control.contains("/")) {

	    result = (float) Integer.valueOf(
		    control.substring(0, control.indexOf("/"))).intValue()
		    / Integer.valueOf(
			    control.substring(control.indexOf("/") + 1))
			    .intValue();
	} else {
	    result = Integer.valueOf(control).intValue();
	}
	return result;
    }

    /**
     * Image name is the id before the first comma: "ImageView(1-2,..." gives "1-2.png".
     */
    public String getFileName(String values) {
	return values.substring(values.indexOf("(") + 1, values.indexOf(","))
		+ ".png";
    }

    /**
     * A child screen exists when the config holds a line containing "(" + id + "-1", e.g. "(1-2-1"
     * for item id 1-2.
     */
    public boolean checkNextActivity(String values) {

	values = values.substring(values.indexOf("(") + 1, values.indexOf(","));
	values += "-1";

	return readConfig("(" + values) != null;
    }

    /**
     * Scans forward from seek and moves seek past the match, so repeated calls return successive
     * matching items; it returns "" once none remain.
     */
    public String findAccord(String dimension) {

	for (int i = seek; i < controlItem.length; i++) {

	    if (controlItem[i].contains(dimension)) {

		seek = i + 1;
		return controlItem[i];
	    }
	}

	return "";
    }

    public void initControl() {
	// The type is the text before '('; an item with no '(' makes indexOf return -1 and subSequence
	// throw.
	for (int i = 0; i < controlItem.length; i++) {
	    if (controlItem[i].subSequence(0, controlItem[i].indexOf("("))
		    .equals("ImageView")) {
		imageIndex++;
	    }

	    if (controlItem[i].subSequence(0, controlItem[i].indexOf("("))
		    .equals("Gallery")) {
		galleryIndex++;
	    }
	    if (controlItem[i].subSequence(0, controlItem[i].indexOf("("))
		    .equals("Compare")) {
		compareindex++;
	    }
	    if (controlItem[i].subSequence(0, controlItem[i].indexOf("("))
		    .equals("App")) {
		appindex++;
	    }

	}

	// AbsoluteLayout places each child at explicit pixel bounds.
	layout = new AbsoluteLayout(this);

	if (imageIndex > 0) {
	    imageView = new ImageView[imageIndex];
	    imageTemp = new String[imageIndex];
	}

	if (galleryIndex > 0)
	    galleryTemp = new String[galleryIndex];

	for (int i = 0; i < imageIndex; i++) {

	    imageView[i] = new ImageView(this);
	    // The index is stored as the tag because the click listener cannot use the loop variable;
	    // on click it is read back into clickIndex.
	    imageView[i].setTag(i);
	    imageTemp[i] = findAccord("ImageView");
	    clickIndex = i;
	    imageView[i].setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    clickIndex = (Integer) v.getTag();
		    intoActivity(0);

		}
	    });
	    imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));

	    // Arguments are width, height, x and y: wide 1/2 on a 1080-pixel-wide screen gives 540
	    // pixels.
	    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
		    (int) (wide(imageTemp[i]) * wideth),
		    (int) (high(imageTemp[i]) * hight),
		    (int) (getX(imageTemp[i]) * wideth),
		    (int) (getY(imageTemp[i]) * hight));
	    layout.addView(imageView[i], absParams);

	    String pmd = handleLastParaContent(imageTemp[i]);
	    if (pmd != null) {

		// A tag other than "app:..." is shown as a single-line marquee label over the image, using
		// the same bounds.
		if (!pmd.contains("app:")) {
		    TextView text = new TextView(this);

		    text.setText(pmd);
		    text.setTextColor(0xff0085d0);
		    text.setTextSize(23);
		    text.setGravity(Gravity.CENTER);

		    text.setFadingEdgeLength(20);
		    text.setScrollContainer(true);
		    text.setFocusable(true);
		    text.setMarqueeRepeatLimit(-1);
		    text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		    text.setSingleLine();
		    text.setFocusableInTouchMode(true);
		    layout.addView(text, absParams);
		}

	    }

	}

	// Each findAccord scan needs seek reset so it starts from the first item again.
	seek = 0;

	for (int i = 0; i < galleryIndex; i++) {

	    galleryTemp[i] = findAccord("Gallery");

	}
	seek = 0;

	if (galleryIndex != 0) {

	    gallery = new UGallery(this, null);

	    ImageAdapter ia = new ImageAdapter(this);
	    gallery.setAdapter(ia);

	    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		    // The modulo maps adapter positions onto the real items: with 3 items, position 7
		    // selects item 1. The raw position is kept so intoActivity can save it.
		    clickIndex = position % galleryIndex;
		    subWindowstatus = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	    });

	    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		    intoActivity(1);
		}
	    });
	    seek = 0;
	    seek = 0;
	    // A first gallery item narrower than the screen makes the gallery wrap: the adapter
	    // reports Integer.MAX_VALUE items, and the gallery starts at the saved position, or else
	    // at MAX_VALUE/4, so it can scroll both ways. The saved position is cleared once used.
	    if (wide(galleryTemp[0]) < 1) {

		MyApplication ma = (MyApplication) getApplicationContext();
		gallery.setSpacing(wideth / 30);

		if (ma.getsubWindow() != 0) {
		    gallery.setSelection(ma.getsubWindow());
		    ma.setsubWindow(0);
		} else {
		    gallery.setSelection(Integer.MAX_VALUE / 4);
		}
	    }
	    // The gallery spans the full screen width at x 0, because the x fraction is multiplied by
	    // 0; its height and y come from the first gallery item.
	    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
		    wideth, (int) (high(galleryTemp[0]) * hight),
		    (int) (getX(galleryTemp[0]) * wideth *0),
		    (int) (getY(galleryTemp[0]) * hight));

	    layout.addView(gallery, absParams);
	}

	// The Compare and App loops reuse the arrays; the ImageView items are put back after them, so
	// that taps in intoActivity and the check in onStop still find them.
	String[] itemTemp = imageTemp;
	// The first pass counts the left, right and center tags so the three panel arrays can be sized
	// before the views exist.
	if (compareindex > 0) {

	    imageView = new ImageView[compareindex];
	    imageTemp = new String[compareindex];
	    for (int i = 0; i < compareindex; i++) {
		imageTemp[i] = findAccord("Compare");

		String content = handleLastParaContent(imageTemp[i]);
		// A Compare item without a [...] tag gives null and is not counted.
		if ("left".equals(content))
		    contentLeftIndex++;
		if ("right".equals(content))
		    contentRightIndex++;
		if ("center".equals(content))
		    contentCenterIndex++;

	    }
	    imageLeftView = new ImageView[contentLeftIndex];
	    imageRightView = new ImageView[contentRightIndex];
	    imageCenterView = new ImageView[contentCenterIndex];
	}
	int tempLeftindex = 0;
	int tempRightindex = 0;
	int tempCenterindex = 0;
	// Left panels start visible and right and center panels start hidden; the button tags switch
	// which group is shown. An item whose tag is missing or unrecognised is still placed, but gets
	// no background.
	for (int i = 0; i < compareindex; i++) {

	    imageView[i] = new ImageView(this);
	    imageView[i].setTag(i);

	    String content = handleLastParaContent(imageTemp[i]);
	    
	    if(content!=null){
	    if (content.equals("left")) {
		imageLeftView[tempLeftindex] = imageView[i];
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
		tempLeftindex++;
	    }
	    if (content.equals("right")) {
		imageRightView[tempRightindex] = imageView[i];

		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));

		imageView[i].setVisibility(View.GONE);
		tempRightindex++;

	    }
	   
	    if (content.equals("center")) {
		imageCenterView[tempCenterindex] = imageView[i];
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
		imageView[i].setVisibility(View.GONE);
		tempCenterindex++;

	    }
	    // The left button starts as the pulsing variView. Its first stop call receives null unless
	    // an earlier leftbutton was set, and null is ignored.
	    if (content.equals("leftbutton")) {
		
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
		startAnimation_ImageButton(variView, false);
		variView = imageView[i];
		startAnimation_ImageButton(variView, true);
		// Each button click moves the pulse to itself, shows its own panel group and hides the
		// other two.
		imageView[i].setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			startAnimation_ImageButton(variView, false);
			variView = (ImageView) view;
			startAnimation_ImageButton(variView, true);
			for (int j = 0; j < contentRightIndex; j++) {
			    imageRightView[j].setVisibility(View.GONE);
			}

			for (int j = 0; j < contentLeftIndex; j++) {
			    imageLeftView[j].setVisibility(View.VISIBLE);
			}
			for (int j = 0; j < contentCenterIndex; j++) {
			    imageCenterView[j].setVisibility(View.GONE);
			}

		    }
		});
		
	    }
	    if (content.equals("centerbutton")) {
	
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
		imageView[i].setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			startAnimation_ImageButton(variView, false);
			variView = (ImageView) view;
			startAnimation_ImageButton(variView, true);
			for (int j = 0; j < contentRightIndex; j++) {
			    imageRightView[j].setVisibility(View.GONE);
			}

			for (int j = 0; j < contentLeftIndex; j++) {
			    imageLeftView[j].setVisibility(View.GONE);
			}
			for (int j = 0; j < contentCenterIndex; j++) {
			    imageCenterView[j].setVisibility(View.VISIBLE);
			}

		    }
		});
	    }
	    if (content.equals("rightbutton")) {
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
		
		imageView[i].setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			startAnimation_ImageButton(variView, false);
			variView = (ImageView) view;
			startAnimation_ImageButton(variView, true);
			
			for (int j = 0; j < contentLeftIndex; j++) {
			    imageLeftView[j].setVisibility(View.GONE);
			}

			for (int j = 0; j < contentRightIndex; j++) {
			    imageRightView[j].setVisibility(View.VISIBLE);
			}
			for (int j = 0; j < contentCenterIndex; j++) {
			    imageCenterView[j].setVisibility(View.GONE);
			}

		    }
		});
	    }
	    
	    // A "bg" item only shows its image and has no click action.
	    if(content.equals("bg")){
		
		imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));
	    }
	    }

	    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
		    (int) (wide(imageTemp[i]) * wideth),
		    (int) (high(imageTemp[i]) * hight),
		    (int) (getX(imageTemp[i]) * wideth),
		    (int) (getY(imageTemp[i]) * hight));
	    layout.addView(imageView[i], absParams);

	}
	// Without ImageView items the Compare items are the ones put back.
	if (imageIndex == 0)
	    itemTemp = imageTemp;
	// The App items reuse imageView and imageTemp; imageTemp is restored afterwards.
	if (appindex > 0) {

	    imageView = new ImageView[appindex];
	    imageTemp = new String[appindex];

	}
	for (int i = 0; i < appindex; i++) {

	    imageView[i] = new ImageView(this);
	    imageTemp[i] = findAccord("App");

	    imageView[i].setBackgroundDrawable(checkPath(getFileName(imageTemp[i])));

	    String pmd = handleLastParaContent(imageTemp[i]);
	    // A tag "app:com.example" stores "com.example" as the view tag, and a click launches that
	    // package.
	    if (pmd != null && pmd.contains("app:")) {
		imageView[i].setTag(pmd.substring(pmd.indexOf(":") + 1));
		imageView[i].setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			startApp(v.getTag().toString());
		    }
		});
	    }
	    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
		    (int) (wide(imageTemp[i]) * wideth),
		    (int) (high(imageTemp[i]) * hight),
		    (int) (getX(imageTemp[i]) * wideth),
		    (int) (getY(imageTemp[i]) * hight));
	    layout.addView(imageView[i], absParams);

	}
	imageTemp = itemTemp;
	setContentView(layout);

    }
    
    
    /**
     * With enable true, the view scales between full size and 90% around its centre, one second
     * per cycle, repeating forever; with false, its animation is cleared. A null view does
     * nothing.
     */
    private void startAnimation_ImageButton(View variView, boolean enable) {
	// 此处variView为变量，应该放到所要实现点击动画的地方即可
	View buttonView = variView;
	if (buttonView != null) {
	    if (enable) {
		Animation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f,
			0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		buttonView.startAnimation(animation);
	    } else {
		buttonView.clearAnimation();
	    }
	}

    }

    /**
     * Shows a toast when the package is not installed; an installed package with no launch intent
     * does nothing.
     */
    public void startApp(String appPackageName) {

	if (checkExist(appPackageName)) {
	    Intent LaunchIntent = getPackageManager()
		    .getLaunchIntentForPackage(appPackageName);
	    if (LaunchIntent != null)
		startActivity(LaunchIntent);
	} else {
	    Toast.makeText(this, "程序未安装", Toast.LENGTH_SHORT).show();

	}

    }

    /**
     * GET_UNINSTALLED_PACKAGES makes the lookup also count packages that are removed but still
     * keep their data.
     */
    public boolean checkExist(String packageName) {
	try {
	    getPackageManager().getApplicationInfo(packageName,
		    PackageManager.GET_UNINSTALLED_PACKAGES);
	    return true;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	    return false;
	}

    }

    /**
     * Supplies gallery cells, building a fresh ImageView for every position instead of reusing
     * convertView.
     */
    public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	public ImageAdapter(Context c) {
	    mContext = c;
	}

	public int getCount() {
	    // Wrapping is decided the same way as in initControl: a first item narrower than the
	    // screen.
	    if (wide(galleryTemp[0]) < 1)
		return Integer.MAX_VALUE;
	    else
		return galleryIndex;

	}

	public Object getItem(int position) {
	    return position;
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    ImageView i = new ImageView(mContext);
	    // Positions cycle through the real items; with 3 items, position 4 shows item 1.
	    i.setBackgroundDrawable(checkPath(getFileName(galleryTemp[position
		    % galleryIndex])));
	    i.setLayoutParams(new Gallery.LayoutParams((int) (wide(galleryTemp[position
		    % galleryIndex]) * wideth),
		    (int) (high(galleryTemp[position % galleryIndex]) * hight)));
	    return i;
	}
    }

    /**
     * Status 0 comes from an image tap and status 1 from a gallery click. Before moving on, a tap
     * clears the saved gallery position and a gallery click saves the selected position for the
     * next gallery build.
     */
    public void intoActivity(int status) {

	if (status == 0) {
	    MyApplication ma = (MyApplication) getApplicationContext();

	    ma.setsubWindow(0);
	    if (imageTemp != null) {
		// For a tapped item "ImageView(1-2,...)", a line containing "(1-2-1" opens a new instance
		// with ID "1-2-1"; NO_HISTORY keeps that instance off the back stack once the user leaves
		// it.
		if (checkNextActivity(imageTemp[clickIndex])) {

		    Intent intent = new Intent(Hxpricesigned.this,
			    Hxpricesigned.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    intent.putExtra(
			    "ID",
			    imageTemp[clickIndex].substring(
				    imageTemp[clickIndex].indexOf("(") + 1,
				    imageTemp[clickIndex].indexOf(","))
				    + "-" + "1");
		    startActivity(intent);
		} else if (imageTemp[clickIndex].contains("(1-2,")) {

		    startRotateImage();

		    finish();

		}

	    }

	}
	if (status == 1) {

	    MyApplication ma = (MyApplication) getApplicationContext();

	    ma.setsubWindow(subWindowstatus);
	    if (galleryTemp != null) {
		if (checkNextActivity(galleryTemp[clickIndex])) {
		    Intent intent = new Intent(Hxpricesigned.this,
			    Hxpricesigned.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    intent.putExtra(
			    "ID",
			    galleryTemp[clickIndex].substring(
				    galleryTemp[clickIndex].indexOf("(") + 1,
				    galleryTemp[clickIndex].indexOf(","))
				    + "-" + "1");
		    startActivity(intent);

		}
	    }

	}

    }

    /**
     * Loads name from the same folder as config.txt; BitmapFactory.decodeFile returns null when
     * the file is missing or cannot be decoded.
     */
    public Drawable checkPath(String name) {

	File targetFile = null;
	if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED)) {

	    targetFile = Environment.getExternalStorageDirectory();

	} else {
	    targetFile = getFilesDir();
	}

	String pathname = targetFile + "/IETV/AdverContent/edcZip";
	Bitmap bitmap = BitmapFactory.decodeFile(pathname + "/" + name);

	return new BitmapDrawable(bitmap);

    }

    int subWindowstatus = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The windowStatus id ends in "-1", and removing those two chars gives the screen's own id. If
	// that id is "1", the app returns to RotateImage. Otherwise the last id segment is replaced
	// with "1": from "1-2-3-1", ownId is "1-2-3" and the new id is "1-2-1". A result of "1-1" only
	// finishes this screen.
	if (keyCode == KeyEvent.KEYCODE_BACK) {

	    // A screen opened without an ID is the root, so back returns to RotateImage.
	    if (windowStatus == null) {
		startRotateImage();
		finish();

	    } else if (new StringBuilder(windowStatus).substring(0,
		    windowStatus.length() - 2).equals("1")) {
		
		startRotateImage();
		finish();
	    } else {
		
		String ownId = new StringBuilder(windowStatus).substring(0,
			windowStatus.length() - 2);
		  if(new StringBuilder(ownId.substring(0,getloop(ownId))).append("1").toString().equals("1-1")){
		  finish();
		  }else{
		Intent intent = new Intent(Hxpricesigned.this,
			Hxpricesigned.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The parent is opened as a new instance and the key is consumed; keys other than back,
		// and the "1-1" case, go on to the default handling.
		intent.putExtra("ID", new StringBuilder(ownId.substring(0,getloop(ownId))).append("1").toString() );
		startActivity(intent);
		return true;
		  }
	    }

	}
	return super.onKeyDown(keyCode, event);
    }

    /**
     * Tells RotateImage that this screen has lost focus, the counterpart of the true call in
     * onCreate.
     */
    public void startRotateImage() {

	MyApplication ma = (MyApplication) getApplicationContext();
	RotateImage rotateObject = ma.getRotateObject();
	if (rotateObject == null) {
	    rotateObject = new RotateImage(getApplicationContext());
	}
	rotateObject.onPriceFocusChanged(false);
    }

    // returns the index just past the last '-' in the string
    public int getloop(String control) {

	// "1-2-3" gives 4, so substring(0, 4) is "1-2-"; a string with no '-' gives 0.
	int i = 0;
	int loop = -1;
	while (true) {
	    loop = control.indexOf("-");
	    if (loop == -1)
		break;
	    i += loop + 1;
	    control = control.substring(loop + 1);

	}
	return i;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

	super.onConfigurationChanged(newConfig);
    }

}
