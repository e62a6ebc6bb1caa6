/*
 * Measures free space on the device data partition. When space is low, it empties the base, event
 * and page tables through sdkopdb.
 */
package com.hx.hxsdk;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class storagemanage {
	Context m_context;
	public storagemanage(Context context)
	{
		m_context=context;
	}
	// true when more than 10 MB are free; otherwise the stored statistics are cleared
    public boolean checkIsHasMemory()
    {
    	boolean result=false;
    	File path=Environment.getDataDirectory();
    	StatFs stat=new StatFs(path.getPath());
		long blockSize=stat.getBlockSize();
		long availableBlocks=stat.getAvailableBlocks();
		// Integer division truncates to whole megabytes, so 10,649,600 free bytes count as 10, and
		// the tables are cleared.
		if(availableBlocks*blockSize/1024/1024>10)
			result=true;
		else
		{
			clearSecondPart();
			result=false;
		}
		return result;
    }
    /**
     * Keeps the phone, position and version rows.
     */
    public void clearSecondPart()
    {
    	sdkopdb ob=new sdkopdb(m_context);
    	ob.clearBase();
    	ob.clearEvent();
    	ob.clearPage();
    }
}
