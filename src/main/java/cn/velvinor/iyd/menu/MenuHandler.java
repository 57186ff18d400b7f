/*
 * Runs reader menu actions posted as messages. Every message first hides the menu, then its what
 * code picks one action on safeMenu.id: note editing, note sharing, a web search for the selected
 * text, copying that text to the clipboard, or processing the selection. Unrecognised codes only
 * hide the menu before reaching the base handler.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.ui.BaiduSearchFragment;

class MenuHandler extends Handler
{
    final ReaderMenu safeMenu;
    
    MenuHandler(ReaderMenu menu)
    {
        super();
        safeMenu = menu;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void handleMessage(Message message)
    {
        // Hiding comes before the switch, so every code, unrecognised ones included, closes the
        // menu.
        safeMenu.hide();
        
        switch (message.what)
        {
        case 101:
            safeMenu.showNoteEditDialog();
            break;

        case 102:
			safeMenu.shareNote(safeMenu.id);
            break;
        
        case 103:
        	//搜索
        	if(safeMenu.readerActivity != null && safeMenu.bookView != null)    
        	{
        		Bundle arguments = new Bundle();
        	    // The selected text goes to the search fragment under the key "keywords"; the
        	    // search is skipped when the activity or book view is missing.
        	    arguments.putString("keywords", safeMenu.bookView.getSelectionText(safeMenu.id));
        	    safeMenu.readerActivity.replaceFragment(BaiduSearchFragment.class, "fragment_webreader_search", true, arguments);

        	}
        	break;
        	
        // Uses the platform's older text ClipboardManager, which is why the method suppresses
        // deprecation warnings.
        case 104:
        	//复制
			ClipboardManager clipboard = (ClipboardManager)safeMenu.readerActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(safeMenu.bookView.getSelectionText(safeMenu.id));
	        CustomToast.makeTextFromRes(R.string.copy_tip, Toast.LENGTH_SHORT).show();
        	break;
    
        case 105:
        	safeMenu.bookView.processSelection(safeMenu.id);
        	break;

        default:
            break;
        }
        super.handleMessage(message);
    }
}
