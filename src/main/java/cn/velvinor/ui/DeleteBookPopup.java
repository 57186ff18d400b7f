/*
 * Asks whether to delete a book, then removes it. On confirm, deleteBook clears the book's notes,
 * database rows, shelf entry, reading record and saved preferences on the calling thread, then
 * hands file removal to a DeleteBookThread. That thread calls back into removeBook or
 * deleteRecursively, so those methods stay package-visible. The checkbox, checked by default,
 * decides whether files are deleted, and a subclass reacts through onDeleted.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;

public abstract class DeleteBookPopup
{

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private Context mContext;
    /**
     * Read by the confirm listener to decide whether files are deleted as well.
     */
    CheckBox checkBox;
    PopupWindow popupWindow;
    BookListInfo book;
    /**
     * Receives the deletion record from the confirm listener; it is built from the context and
     * ComBinedBookShelfView.current2.
     */
    DataHost bookDb;

    public DeleteBookPopup(Context context, BookListInfo bookinfo, DataHost datahost)
    {
        mContext = context;
        book = bookinfo;
        bookDb = new DataHost(mContext, ComBinedBookShelfView.current2);
        init();
    }

    /**
     * Clears the saved last-book path and name when filePath equals the stored path, then deletes
     * filePath recursively only if bookId is non-empty. For example, an empty bookId leaves the
     * files in place but still clears a matching last-book entry.
     */
    final void removeBook(String bookId, String filePath)
    {
        if (filePath.equals(ReadingJoyApp.sysInfo.getString("lastBookpath", null)))
        {
            ReadingJoyApp.sysInfo.putString("lastBookpath", "");
            ReadingJoyApp.sysInfo.putString("lastBookname", "");
        }
        if (!bookId.equals(""))
        {
            deleteRecursively(filePath);
        }
    }

    /**
     * Runs on the caller's thread and returns once the background file deletion has started, not
     * finished. deleteFiles is passed to the thread, which skips file removal when it is false.
     */
    final void deleteBook(boolean deleteFiles)
    {
        String bookId = book.bookId;
        String url = book.url;
        String name = book.name;
        String status = book.bookStatus;
        // Ids containing a dash remove cached chapters by a path key. That key is the UMD cache
        // path when the URL ends in .umd in any case (book.UMD counts), otherwise the URL itself.
        // Other ids remove chapters by the id.
        if (bookId.contains("-"))
        {
            String chapterKey = url.toLowerCase().endsWith(".umd") ? BookManager.getUmdCachePath(name, book.size) : url;
            (new CloudUtils()).removeChapter(chapterKey, mContext);
        } else
        {
            (new CloudUtils()).removeChapter(bookId, mContext);
        }
        NoteManager.getInstance().deleteAllByBook(url);
        // The same fixed notes file under the notes directory is deleted whichever book is
        // removed.
        FileUtil.deleteDir(new File((new StringBuilder()).append(AppPaths.bijiDir).append("/iydbiji.iyd").toString()));
        BookDao bookdao = new BookDao();
        // Both DAOs are cleared of the book and its chapters for the current user.
        bookdao.deleteBook(mContext, book.bookId, UserPrefs.getUSER());
        bookdao.deleteChapters(mContext, book.bookId, UserPrefs.getUSER());
        BookDao2 bookdao2 = new BookDao2();
        bookdao2.deleteBook(mContext, book.bookId, UserPrefs.getUSER());
        bookdao2.deleteChapters(mContext, book.bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(mContext).removeBook(book.bookId);
        BookRecordManager.getInstance(mContext).deleteRecord(book.bookId);
        // Resets this book's chapter checksum and update flag; commit writes them synchronously,
        // before the thread starts.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
        editor.putString((new StringBuilder()).append("chapter_md5_").append(bookId).toString(), "");
        editor.putBoolean((new StringBuilder()).append("chapter_updated_").append(bookId).toString(), false);
        editor.commit();
        // Blanks the feetypebookid_ entry kept for this id.
        ReadingJoyApp.sysInfo.putString((new StringBuilder()).append("feetypebookid_").append(bookId).toString(), "");
        (new DeleteBookThread(this, name, deleteFiles, status, bookId, url)).start();
    }

    /**
     * Deletes a file, or a directory and everything beneath it depth first, then sends a
     * MEDIA_MOUNTED broadcast for the path, limited to this app's package. The finally block sends
     * that broadcast whatever happens, including a missing path or a caught exception. A
     * SecurityException from sending is printed rather than thrown.
     */
    final void deleteRecursively(String path)
    {
        if (path == null)
        {
            Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse((new StringBuilder()).append("file://").append(path).toString()));
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } else
        {
            try
            {
                File file = new File(path);
                if (file.exists())
                {
                    if (file.isDirectory())
                    {
                        // Each child is addressed as path, slash, entry name. Subdirectories
                        // recurse, plain files are deleted directly, and the emptied directory
                        // goes last, since File.delete fails on a non-empty directory.
                        String entries[] = file.list();
                        int i = 0;
                        do
                        {
                            if (i >= entries.length)
                            {
                                break;
                            }
                            File entry = new File((new StringBuilder()).append(path).append("/").append(entries[i]).toString());
                            if (entry.isDirectory())
                            {
                                deleteRecursively((new StringBuilder()).append(path).append("/").append(entries[i]).toString());
                            } else
                            {
                                entry.delete();
                            }
                            i++;
                        } while (true);
                        file.delete();
                    } else
                    if (file.isFile())
                    {
                        file.delete();
                        // This return still runs the finally block, so single files get the
                        // broadcast too.
                        return;
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse((new StringBuilder()).append("file://").append(path).toString()));
                intent.setPackage(mContext.getPackageName());
                try
                {
                    mContext.sendBroadcast(intent);
                }
                catch (SecurityException securityexception)
                {
                    securityexception.printStackTrace();
                }
            }
        }
    }

    private void init()
    {
        View view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.delete_book_popup, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
        titleView = (TextView)view.findViewById(R.id.delete_title_textview);
        titleView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        messageView = (TextView)view.findViewById(R.id.delete_msg_textview);
        messageView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        checkBox = (CheckBox)view.findViewById(R.id.delete_file_checkbox);
        checkBox.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        // Checked by default, so confirming without touching it also deletes the files.
        checkBox.setChecked(true);
        confirmButton = (Button)view.findViewById(R.id.delete_ok);
        cancelButton = (Button)view.findViewById(R.id.delete_cancel);
        view.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
        confirmButton.setBackgroundResource(R.drawable.popup_confirm_button_bg);
        cancelButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
        confirmButton.setOnClickListener(new DeleteConfirmClickListener(this));
        cancelButton.setOnClickListener(new DeleteCancelClickListener(this));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.PopupBottomAnimation);
        popupWindow.setOutsideTouchable(true);
        // PaintDrawable(0) gives the popup a fully transparent background.
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Called by the confirm listener after the deletion has started and the record is written;
     * file removal may still be running.
     */
    public abstract void onDeleted();

    public void showAtBottom(View view, int y)
    {
        if (popupWindow != null && view != null)
        {
            // The popup sits at the bottom, raised by the given offset.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, y);
        }
    }
}
