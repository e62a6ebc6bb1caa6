/*
 * Shows the settings list as seven rows built from string resources. Tapping a row opens another
 * screen chosen by its position, while row 3 carries an inline check box that stores a power
 * switch in preferences. onCreate runs initControl, createItem and setAdapter in that order,
 * because the adapter needs both the ListView and the row data. On resume the password screen
 * opens when a password is stored and not yet checked, and on destroy a password status is reset.
 * Pressing Back may first show the floating RotateImage overlay when any recorded download is
 * marked true.
 */
package com.lanbenor.ietv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity{

	private ListView list;// 列表项
	private ArrayList<HashMap<String, Object>> listItem;// 定义列表项
	private SimpleAdapter listItemAdapter;// 列表项适配器
	/**
	 * checkBox, the text views and imageView2 are overwritten by each getView call, so they point
	 * at the last row built.
	 */
	private CheckBox checkBox;
	private TextView textView1,textView2;
	private ImageView imageView;
	ImageView imageView2;
	
	
	public void intoActivity(Class activity)
	{
		 Intent toActivity = new Intent(SettingActivity.this,activity);
		 // NO_HISTORY keeps the opened screen off the back stack once the user leaves it.
		 toActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 startActivity(toActivity);
	}
	
	public boolean gettoType()
	{
		SharedPreferences myChannelPreferences  = getSharedPreferences("logoInfo",Context.MODE_PRIVATE);
		String toType=myChannelPreferences.getString("toType","0");
		// Returns true only when toType is "0" or was never saved, because "0" is also the
		// default.
		if(toType.equals("0"))
		{
			return true;
		}
		return false;
	}
	
	
	public class MySimpleAdapter extends SimpleAdapter {

		  private final Context context;
		  private List<Map<String,Object>> data;
		  private int resource;
		  private String[] from;
		  private int[] to;
		  public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
		    int resource, String[] from, int[] to) {
		    super(context, data, resource, from, to);
		    this.context = context;
		    // The raw List cast lets the maps be read as Map<String,Object>; createItem supplies
		    // HashMap<String,Object> rows, so the cast holds for this activity.
		    this.data = (List<Map<String,Object>>) (List) data;
		    this.resource = resource;
		    this.from = from;
		    this.to = to;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		    // Each call inflates a fresh row and ignores convertView, so no check box state or
		    // listener from a recycled row carries over.
		    View rowView = inflater.inflate(resource, null, true);
		    Map<String,Object> medMap = data.get(position);
		    
		    checkBox = (CheckBox) rowView.findViewById(to[0]);
		    
		    imageView2 = (ImageView) rowView.findViewById(to[1]);
			// Row 3 is the power switch row: the navigation image is hidden and the check box
			// label is cleared, because the row's own text views describe it.
			if(position == 3)
			{
				imageView2.setVisibility(View.GONE);
				checkBox.setText("");
				SharedPreferences myChannelPreferences  = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
				// Any value other than "1", including the default "0", shows the box unchecked.
				String powerSwitch=myChannelPreferences.getString("switch_ietv_power","0");
				if(powerSwitch.equals("1"))
				{
					checkBox.setChecked(true);
				}
				else
				{
					checkBox.setChecked(false);
				}
				// The listener is attached after setChecked, so restoring the saved state does not
				// write it back; each later change commits "1" or "0" at once.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if(isChecked)
				    	{
				    		SharedPreferences myChannelPreferences  = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
				    	    SharedPreferences.Editor mChannelEdit = myChannelPreferences.edit();
				    	    mChannelEdit.putString("switch_ietv_power", "1");
				    	    mChannelEdit.commit();
				    	}
				    	else
				    	{
				    		SharedPreferences myChannelPreferences  = getSharedPreferences("settingInfo",Context.MODE_PRIVATE);
				    	    SharedPreferences.Editor mChannelEdit = myChannelPreferences.edit();
				    	    mChannelEdit.putString("switch_ietv_power", "0");
				    	    mChannelEdit.commit();
				    	}
					}
				});
			}
			
		    // Every other row hides the check box and shows the navigation image instead.
		    if(position != 3)
		    {
		    	checkBox.setVisibility(View.GONE);
		    	imageView2.setVisibility(View.VISIBLE);
		    }
		    
		    textView1 = (TextView) rowView.findViewById(to[2]);
		    // Only from[2] and from[3] are read from the map; every row must hold both keys, or
		    // toString would throw on null.
		    textView1.setText(medMap.get(from[2]).toString());
		    
		    textView2 = (TextView) rowView.findViewById(to[3]);
		    textView2.setText(medMap.get(from[3]).toString());

		    return rowView;
		  }
		  
		 }
	
	
	public void intoActivityManger(int i)
	{
		// Positions match the order in createItem. Row 3 has no case because its check box handles
		// it; row 1 opens the password screen with passwordwindow "1", while onResume sends "0".
		switch (i) {
		case 0:
			intoActivity(ContentUpdateActivity.class);
			break;		
		case 1:
			Intent intent = new Intent(SettingActivity.this,PasswrodActivity.class);
			intent.putExtra("passwordwindow", "1");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		case 2:
			intoActivity(TimeSetting.class);
			break;	
		case 4:
			intoActivity(AboutUsActivity.class);
			break;	
		case 5:
			intoActivity(SettingPaomadeng.class);
			break;	
		case 6:
			intoActivity(wifilight.class);
			break;			
		default:
			break;
		}
	}
	
	public void initControl() {

		list = (ListView) findViewById(R.id.ListView01);

	}
	public void createItem()
	{
		listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Rows are added at the fixed indexes 0 to 6; the position 3 check in getView and the
		// cases in intoActivityManger depend on this order, so moving a row means updating both.
		map.put("ItemTitle", getResources().getString(R.string.sys_update));
		map.put("ItemText", getResources().getString(R.string.check_content_update));
		listItem.add(0, map);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemTitle", getResources().getString(R.string.password_setting));
		map1.put("ItemText", getResources().getString(R.string.enter_password));
		listItem.add(1, map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemTitle", getResources().getString(R.string.phone_display));
		map2.put("ItemText", getResources().getString(R.string.open_close_display));
		listItem.add(2, map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemTitle", getResources().getString(R.string.power_control));
		map3.put("ItemText", getResources().getString(R.string.power_description));
		listItem.add(3, map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemTitle", getResources().getString(R.string.introduction_system));
		map4.put("ItemText", getResources().getString(R.string.detail_sys));
		listItem.add(4, map4);
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemTitle", getResources().getString(R.string.paomd));
		map5.put("ItemText", getResources().getString(R.string.paomd_level));
		listItem.add(5, map5);	
		
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemTitle", getResources().getString(R.string.wfsetting));
		map6.put("ItemText", getResources().getString(R.string.wfsetting_level));
		listItem.add(6, map6);	
	}
	
	public void setAdapter()
	{
		// The from and to arrays pair by index: check box, navigation image, title and text; only
		// the last two keys exist in the row maps.
		listItemAdapter = new MySimpleAdapter(this, listItem, R.layout.listitem, new String[] {
			"ItemCheckBox", "Navi","ItemTitle", "ItemText" }, new int[] { R.id.checkBox1,R.id.imageView2,
			R.id.ItemTitle, R.id.ItemText });
		//添加并且显示
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.v("chenkai",String.valueOf(position)+"in"+String.valueOf(id));
				// Opens the screen that matches the tapped row's index.
				intoActivityManger(position);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
	
		initControl();
		createItem();
		setAdapter();
			
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume. The password screen opens with passwordwindow "0" when a
		// password is stored and passwordsIsCheck is exactly "false", which is also its default;
		// any other flag value skips it.
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",Context.MODE_PRIVATE);
		
		String password = myPreferences.getString("password","");	
		
		String passwordsIsCheck = myPreferences.getString("passwordsIsCheck","false");
		
		if(!password.equals("") && passwordsIsCheck.equals("false"))
		{
			Intent intent = new Intent(SettingActivity.this,PasswrodActivity.class);
			intent.putExtra("passwordwindow", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences myPreferences = getSharedPreferences("passwordInfo",Context.MODE_PRIVATE);
		// Resets passwordstatus to "0" with a synchronous commit each time this screen is
		// destroyed.
		SharedPreferences.Editor mPasswordEdit = myPreferences.edit().putString("passwordstatus","0");
		mPasswordEdit.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The overlay starts only when some download is marked true and MyApplication reports
			// the overlay as not alive; super.onKeyDown then handles Back as usual in either case.
			if(checkedcZip())//有需要下载的文件;
			{
				MyApplication mAapp;
				mAapp = (MyApplication) getApplicationContext();
				if(!mAapp.getAlive())
				{
					startRotateImage();
				}
			}
			flag = super.onKeyDown(keyCode, event);
		}else{
			flag = super.onKeyDown(keyCode, event); 
		}
		return flag;
	}
	
	public void startRotateImage()
	{
		MyApplication mAapp;
		mAapp = (MyApplication) getApplicationContext();
		// Reuses the RotateImage kept in MyApplication, or makes one bound to the application
		// context; passing false asks it to show the overlay, which it skips when one already
		// exists.
		RotateImage mRotateImage = mAapp.getRotateObject();
		if(mRotateImage == null){
			mRotateImage = new RotateImage(getApplicationContext());
		}
		mRotateImage.onPriceFocusChanged(false);
	}
	
    public boolean checkedcZip()
    {
    	boolean flag=false;
		SharedPreferences myChannelPreferences =getSharedPreferences("adevertisementInfo",Context.MODE_PRIVATE);
		   String edcZip_length= myChannelPreferences.getString("edcZip_length","0");
		   SharedPreferences.Editor mAdvertEdit = myChannelPreferences.edit();
		   
		   // Each index i names a URL stored under edcZip_url plus i, and that URL's status is
		   // stored under the URL plus downloadStatus. Example: length "2", edcZip_url0 "a" with
		   // adownloadStatus "false", and edcZip_url1 "b" with bdownloadStatus "true" returns true
		   // at i = 1. A non-numeric length throws NumberFormatException; "0" skips the loop and
		   // returns false.
		   for(int i=0 ; i<Integer.valueOf(edcZip_length); i++){
			    String url= myChannelPreferences.getString("edcZip_url"+String.valueOf(i),"0");
			    String downloadStatus= myChannelPreferences.getString(url+"downloadStatus","false");
			    if(downloadStatus.equals("true"))
			    {
			    	flag = true;
			    	break;
			    }
		   }
		return flag;
	}


}
