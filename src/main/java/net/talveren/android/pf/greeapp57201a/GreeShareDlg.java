/*
 * Shows a ShareDialog carrying a stored message and bitmap. DispDlg builds an MKDLG, and MKDLG's
 * handler creates and shows the dialog when it receives a message. The dialog's events come back
 * to a second handler, which calls GlobalFlags.init() for event code 2.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import net.talveren.asdk.api.ui.ShareDialog;

import java.util.TreeMap;

class GreeShareDlg
{
	class MKDLG
	{
		/**
		 * Created together with the MKDLG, so it binds to the Looper of the thread that calls
		 * DispDlg; that thread must have a Looper.
		 */
		private HdOpen	m_HdOpen = new HdOpen();

		class HdOpen extends Handler
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Runs for any message sent to this handler, whatever its what value, and builds a
				// fresh dialog each time.
				ShareDialog scr = new ShareDialog(m_Cntext);
				
				scr.setHandler(new HdEvent());
				
				TreeMap<String,Object> params = new TreeMap<String,Object>();
		        params.put("message", m_Guide);
		        params.put("image", m_Image);
		        scr.setParams(params);
				
		        scr.show();
			}
		}

		class HdEvent extends Handler
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				// Only event 2 has an effect; every other event code is ignored.
				case 2:
        			GlobalFlags.init();
        			break;
				default:
					break;
				}
			}
		}

		void show()
		{
			m_HdOpen.sendEmptyMessage(1);
		}
	}

	Context		m_Cntext;
	String		m_Guide;
	Bitmap		m_Image;

	GreeShareDlg(Context cnt, Bitmap im,String	gde)
	{
		m_Cntext = cnt;
		m_Image	 = im;
		m_Guide	 = gde;
	}

	void DispDlg()
	{
		new GreeShareDlg.MKDLG().show();
	}

}
