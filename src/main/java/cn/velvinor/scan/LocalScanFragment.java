/*
 * Lets the user browse a storage folder, scan directory trees for .txt, .pdf, .epub and .umd
 * files, list the matches as row maps and import the checked ones into the local book database and
 * shelf. Scans run on helper threads started here: scanDirectories walks folders breadth-first and
 * collects paths in foundPaths, then posts message 1 to handler, and buildResultEntries turns
 * those paths into rows in resultList, which showResultList binds to fileAdapter. Every row is a
 * HashMap keyed by "cxy_*" strings, and type 1 marks a file while type 2 marks a folder. The scan
 * loops, the per-type counters and the scanStopped flag are shared fields, and setting scanStopped
 * makes a running walk stop at its next check. On import, handleFoundPath and addNewBook queue
 * BookListInfo objects in pendingBooks, and importBooks writes them out.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.ui.softwaresetting.FileUtils;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.velvinor.reader.book706741.R;

public class LocalScanFragment extends BaseFragment implements FileDialogCallback, ScanCountListener {
    /**
     * Flat list of rows. showListView and showResultList make it visible, hide folderList and
     * clear inFolderMode.
     */
    ListView fileList;
    ExpandableListView folderList;
    private FrameLayout searchFrame;
    private ImageButton clearButton;
    ImageButton menuButton;
    protected Button addButton;
    protected Button importAllButton;
    protected Button scanButton;

    private RelativeLayout txtRow;
    private RelativeLayout pdfRow;
    private RelativeLayout epubRow;
    private RelativeLayout umdRow;

    private ImageView sortIcon;
    private View sortTabOne;
    private View sortTabTwo;
    private View sortTabThree;

    ImageView txtCheckIcon;
    ImageView pdfCheckIcon;
    ImageView epubCheckIcon;
    ImageView umdCheckIcon;

    private LinearLayout sortLayout;
    private LinearLayout folderHintLayout;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;
    private LinearLayout rootLayout;
    private LinearLayout searchHeader;

    private TextView pathText;
    private TextView countText;
    private TextView hintText;
    protected TextView titleText;
    private TextView viewAllText;
    private View headerView;
    EditText searchEdit;
    private View divider;

    LoadingDialog loadingDialog;
    private FrameLayout scanToggleFrame;
    public FileListAdapter fileAdapter;
    CheckableGroupAdapter folderAdapter;
    /**
     * Chooses which adapter updateScanButton asks whether all rows are checked.
     */
    boolean inFolderMode;

    /**
     * Number of books newly queued by handleFoundPath. showScanResultToast reads it and resets it
     * only after a positive count.
     */
    int addedCount;
    /**
     * Number of found paths that isBookAdded reported as already in the database.
     */
    int importedCount;
    boolean scanEnabled;
    /**
     * Per-type hit counts and the total files seen. scanDirectory and scanOneLevel raise them for
     * every entry whether or not its type is selected, and getCurrentPath and getSelectorTitle
     * report them.
     */
    private int txtCount, pdfCount, epubCount, umdCount;
    private int totalScanned;

    /**
     * Created in bindListeners. updateScanButton checks it in list mode.
     */
    FileCursorAdapter resultAdapter;
    /**
     * Which book types a type-filtered scan accepts. bindListeners starts with txt and epub on,
     * and setTypeFilter replaces all four.
     */
    boolean searchTxt, searchPdf, searchEpub, searchUmd;
    /**
     * When true, scanOneLevel filters by the four type flags and ignores filterSuffixes.
     * setTypeFilter sets it and onCreate clears it.
     */
    private boolean customFilter;

    /**
     * Sort codes used as the case labels in onSortSelected and saved under "searchBookOrderType".
     * They are final ints with constant initializers, so Java accepts them as case labels.
     */
    private final int sortSizeAsc = 0;
    private final int sortSizeDesc = 1;
    private final int sortDateAsc = 2;
    private final int sortDateDesc = 3;
    private final int sortNameAsc = 4;
    private final int sortNameDesc = 5;
    private final int sortPath = 6;
    private final int sortType = 7;

    ArrayList tempNames;
    ArrayList tempPaths;
    /**
     * Number of type flags switched on. toggleTypeSelection keeps it at 1 or more.
     */
    private int selectedTypeCount;
    /**
     * Rows of the current result. startScan and buildResultEntries rebuild it, and the sort
     * methods reorder it in place.
     */
    List resultList;

    /**
     * True when the "filter" argument is present. onCreateView then splits that argument on commas
     * into filterSuffixes.
     */
    boolean hasFilter;
    private String filterArg;
    /**
     * Set when the "iyd" argument equals ".iyd". addFolderEntries then also lists folders ending
     * in ".iyd" or "ReadingJoy2".
     */
    private boolean includeIydDirs;
    private String iydArg;
    private String[] filterSuffixes;
    File ebookDir;

    /**
     * Parallel per-row arrays filled by addFileEntry and addFolderEntries, so index i in each
     * describes the same row.
     */
    String[] filePaths;
    private String[] fileNames;
    private boolean[] fileIsFile;
    /**
     * Books waiting for importBooks. addNewBook appends to it, and onCreateView creates it, so it
     * must exist before any import call.
     */
    List pendingBooks;
    FileInfoReader fileIndex;

    /**
     * When true, scanOneLevel accepts every file name without testing it against name.
     * startFullScan sets it, and buildResultEntries and a successful showScanResultToast clear it.
     */
    private boolean searchAllFiles;
    boolean scanFinished;
    boolean pendingSort;
    private String searchKey;

    String rootPath;
    boolean hasFoundFiles;

    /**
     * Abort flag polled by scanDirectory, scanOneLevel and scanDirectories. A finished scan or a
     * dismissed dialog sets it, and isSelectionMode returns it.
     */
    boolean scanStopped;

    final String[] bookExtensions = {".txt", ".pdf", ".epub", ".umd"};

    /**
     * Created fresh by each scanDirectories call. pendingDirs is a FIFO queue of folders still to
     * list, and foundPaths collects accepted file paths.
     */
    private Vector foundPaths;
    private Vector pendingDirs;
    /**
     * Case-insensitive substring that scanOneLevel requires in file names. It starts as "", and
     * searchByName or the "search" argument replace it.
     */
    private String name;
    /**
     * Children of the current folder. sortFolderFiles reorders them and addFolderEntries reads
     * them.
     */
    File[] folderFiles;

    private final int maxSearchDepth = 3;

    private final int maxBufferSize = 2048;

    /**
     * Receives message 1 from scanDirectories when a walk completes and message 3 from
     * onScanCountChanged.
     */
    Handler handler;

    /**
     * Sets starting state. rootPath keeps BookManager.SDCARD_PATH only while onCreate gets no
     * bundle; with arguments it becomes "pathRoot" or "/sdcard".
     */
    public LocalScanFragment() {
        scanEnabled = true;
        rootPath = BookManager.SDCARD_PATH;
        filePaths = new String[1024];
        fileNames = new String[1024];
        fileIsFile = new boolean[1024];
        addedCount = 0;
        selectedTypeCount = 0;
        scanFinished = false;
        pendingSort = false;
        filterArg = null;
        name = "";
        iydArg = "";
        includeIydDirs = false;
        resultList = new ArrayList();
        handler = new ScanHandler(this);
        searchAllFiles = false;
        hasFoundFiles = false;
        scanStopped = false;
    }

    /**
     * Returns the state the type should really take. Unchecking the last selected type is refused
     * with a toast and the method returns true, so at least one type stays selected. Example: only
     * txt is on, so the count is 1, and unchecking it shows the toast and keeps it on. Otherwise
     * each check adds 1 to the count and each uncheck subtracts 1.
     */
    private boolean toggleTypeSelection(boolean checked) {
        if (!checked && selectedTypeCount <= 1) {
            CustomToast.makeTextFromRes(R.string.str_importbooks_keepa, Toast.LENGTH_SHORT).show();
            selectedTypeCount = 1;
            checked = true;
        } else if (checked) {
            selectedTypeCount++;
        } else {
            selectedTypeCount--;
        }

        return checked;
    }

    private void setupTabBackgrounds(View view) {
        sortTabOne = view.findViewById(R.id.menu_line1);
        sortTabTwo = view.findViewById(R.id.menu_line2);
        sortTabThree = view.findViewById(R.id.menu_line3);
        sortTabOne.setBackgroundResource(R.drawable.tab_divider_vertical);
        sortTabTwo.setBackgroundResource(R.drawable.tab_divider_vertical);
        sortTabThree.setBackgroundResource(R.drawable.tab_divider_vertical);
    }

    /**
     * Appends one row map for file at index i of the parallel arrays fileNames, filePaths and
     * fileIsFile, and returns the next free index. Those arrays start at 1024 slots and grow when
     * a folder has more entries. Type 1 marks a file and type 2 a folder, and hasFileEntries
     * relies on this.
     */
    int addFileEntry(List list, int i, File file) {
        Map hashmap = new HashMap();
        if (file.isFile()) {
            hashmap.put("cxy_lietubiao", R.drawable.file_icon_file);
            hashmap.put("cxy_type", 1);
        } else {
            hashmap.put("cxy_lietubiao", R.drawable.file_icon_folder);
            hashmap.put("cxy_type", 2);
        }
        hashmap.put("cxy_text", file.getName());
        // Files up to 1 MiB show kilobytes rounded up by adding 1, so 1500 bytes gives 1500/1024 =
        // 1, plus 1 = "2KB", and an empty file shows "1KB". Above that the whole megabytes come
        // first, then remaining KB / 100: 2,621,440 bytes is 2560 KB, which gives 2 and 512/100 =
        // 5, so "2.5MB".
        if (file.length() <= 0x100000L) {
            hashmap.put("cxy_size", (new StringBuilder()).append(1L + file.length() / 1024L).append("KB").toString());
        } else {
            hashmap.put("cxy_size", (new StringBuilder()).append(file.length() / 1024L / 1024L).append(".").append((file.length() / 1024L) % 1024L / 100L).append("MB").toString());
        }
        hashmap.put("cxy_path", file.getPath());
        // Last-modified time is stored as a decimal string of epoch milliseconds, not as a number.
        hashmap.put("cxy_modifyTime", (new StringBuilder()).append("").append(file.lastModified()).toString());
        // Must run before the array writes below, since a folder can hold more entries than the
        // arrays currently have slots.
        ensureEntryCapacity(i);
        fileNames[i] = file.getName();
        filePaths[i] = file.getPath();
        fileIsFile[i] = file.isFile();
        list.add(hashmap);
        return i + 1;
    }

    /**
     * Grows each array on its own to the larger of i + 1 and double its length. Example: length
     * 1024 and i = 1024 give 2048 slots. Arrays.copyOf pads new slots with null or false.
     */
    private void ensureEntryCapacity(int i) {
        if (i >= fileNames.length) {
            fileNames = Arrays.copyOf(fileNames, Math.max(i + 1, fileNames.length * 2));
        }
        if (i >= filePaths.length) {
            filePaths = Arrays.copyOf(filePaths, Math.max(i + 1, filePaths.length * 2));
        }
        if (i >= fileIsFile.length) {
            fileIsFile = Arrays.copyOf(fileIsFile, Math.max(i + 1, fileIsFile.length * 2));
        }
    }

    /**
     * Starts QueryThread with the given dialog and returns at once. Results come back from that
     * thread.
     */
    void startScanTask(LoadingDialog loadingdialog) {
        (new QueryThread(this, loadingdialog)).start();
    }

    /**
     * Posts to the host activity's UI thread, where runOnUiThread runs the task immediately if
     * already on it. A null task is ignored.
     */
    void runOnUi(Runnable runnable) {
        if (runnable != null) {
            hostActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Paints the check icon from the effective state returned by toggleTypeSelection. Callers must
     * store this return value, because it can be true even when unchecking was requested.
     */
    boolean toggleTypeBackground(View view, boolean selected) {
        boolean result = toggleTypeSelection(selected);
        if (result) {
            view.setBackgroundResource(R.drawable.scan_check_on);
        } else {
            view.setBackgroundResource(R.drawable.scan_check_off);
        }
        return result;
    }

    /**
     * Resets every counter and empties resultList, so each scan starts from zero and rows never
     * pile up across scans. Returns false only when scanDirectory was stopped.
     */
    private boolean startScan(File root, String keyword) {
        txtCount = 0;
        epubCount = 0;
        pdfCount = 0;
        umdCount = 0;
        totalScanned = 0;
        if (resultList == null) {
            resultList = new ArrayList();
        } else {
            resultList.clear();
        }
        return scanDirectory(root, keyword);
    }

    /**
     * Shows the cancel-all label when the list currently shown has every row checked. In list mode
     * that means fileAdapter or resultAdapter; in folder mode it means folderAdapter's groups.
     * Otherwise it shows select-all.
     */
    private void updateScanButton(int count) {
        if (scanButton != null) {
            if (!inFolderMode && fileAdapter != null && fileAdapter.areAllFilesChecked()) {
                scanButton.setText(R.string.str_common_cancel_all);
            } else if (inFolderMode && folderAdapter != null && folderAdapter.isAllGroupChecked()) {
                scanButton.setText(R.string.str_common_cancel_all);
            } else if (!inFolderMode && resultAdapter != null && resultAdapter.areAllChecked()) {
                scanButton.setText(R.string.str_common_cancel_all);
            } else {
                scanButton.setText(R.string.str_importbooks_select_all);
            }
        }
    }

    /**
     * Depth-first walk over every subfolder with no depth limit. Each file ending in one of the
     * four book extensions, in any letter case, goes to handleFoundPath as type 1, so it is either
     * counted as imported or queued as a new book. A null listFiles result ends that branch
     * quietly.
     */
    void collectBookFiles(File file) {
        File children[] = file.listFiles();
        if (children != null) {
            int i = 0;
            while (i < children.length) {
                File child = children[i];
                if (child.isFile()) {
                    if (child.getName().toLowerCase().endsWith(".txt") || child.getName().toLowerCase().endsWith(".epub") || child.getName().toLowerCase().endsWith(".umd") || child.getName().toLowerCase().endsWith(".pdf")) {
                        handleFoundPath(1, child.getAbsoluteFile().toString());
                    }
                } else if (child.isDirectory()) {
                    collectBookFiles(child);
                }
                i++;
            }
        }
    }

    /**
     * Enables the scan button only when the list holds at least one file row. A list of folders
     * alone disables it.
     */
    private void updateScanButtonState(List folders) {
        if (scanButton != null) {
            if (hasFileEntries(folders)) {
                scanButton.setEnabled(true);
                scanButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
            } else {
                scanButton.setEnabled(false);
                scanButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
            }
        }
    }

    /**
     * Recursive keyword or type scan that adds accepted files to resultList through
     * addResultEntry. It returns false only when a stop was seen.
     */
    boolean scanDirectory(File dir, String keyword) {
        if (dir.isDirectory()) {
            // Any path containing a dot anywhere, such as /sdcard/.cache or /sdcard/a.b/c, is
            // skipped but still counts as success.
            if (dir.getPath().contains(".")) {
                return true;
            }

            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Every level checks the flag at its next entry, so a stop unwinds the whole
                    // recursion even though nested return values are ignored.
                    if (scanStopped) {
                        return false;
                    }

                    File file = files[i];
                    if (file.isFile()) {
                        String fileName = file.getName();

                        // The counters count every file seen, before and regardless of the keyword
                        // or type test.
                        totalScanned++;
                        String filePath = file.getPath().toLowerCase();
                        if (filePath.endsWith(".txt")) {
                            txtCount++;
                        } else if (filePath.endsWith(".epub")) {
                            epubCount++;
                        } else if (filePath.endsWith(".pdf")) {
                            pdfCount++;
                        } else if (filePath.endsWith(".umd")) {
                            umdCount++;
                        }

                        // With a keyword, the match is a case-insensitive substring of the name
                        // and the type selection is ignored: keyword "War" matches "war_notes.pdf"
                        // even with pdf off.
                        if (!TextUtils.isEmpty(keyword)) {
                            if (fileName.toLowerCase().indexOf(keyword.toLowerCase()) >= 0) {
                                addResultEntry(file);
                            }
                        } else if (fileName.indexOf(".") >= 0) {
                            // The extension starts at the last dot, so "a.b.EPUB" gives ".EPUB",
                            // which matchesSelectedType lowercases.
                            String extension = fileName.substring(fileName.lastIndexOf("."));
                            if (matchesSelectedType(extension)) {
                                addResultEntry(file);
                            }
                        } else {
                            // A file name with no dot comes back here, where the isFile branch
                            // finds no dot and adds nothing, so such files are only counted.
                            scanDirectory(file, keyword);
                        }
                    } else {
                        scanDirectory(file, keyword);
                    }
                }
            }
        } else if (dir.isFile()) {
            String fileName = dir.getName();
            if (fileName.indexOf(".") >= 0) {
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (matchesSelectedType(extension)) {
                    addResultEntry(dir);
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 for a null or empty path or a file that does not exist.
     */
    private long getFileSize(String s) {
        if (s != null && !s.equals("")) {
            File file = new File(s);
            if (file.exists()) {
                return file.length();
            }
        }
        return 0L;
    }

    /**
     * The two named help files count as present, so they are never imported. Otherwise the book is
     * present when BookDao returns at least one non-null entry for this URL and the current user;
     * an empty list means not added.
     */
    final boolean isBookAdded(String path) {
        if (path.endsWith("iydhelp.epub") || path.endsWith("iydbiji.txt")) {
            return true;
        }

        BookDao bookdao = new BookDao();
        List list = bookdao.getBooksByUrl(hostActivity, path, UserPrefs.getUSER());
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            BookListInfo booklistinfo = (BookListInfo) list.get(i);
            if (booklistinfo != null) {
                found = true;
            }
        }

        return found;
    }

    /**
     * pathText is only found late in onCreateView, after scanPath has started, so calls made
     * before that do nothing.
     */
    final void setPathText(String s) {
        if (pathText != null && s != null) {
            pathText.setText(s);
        }
    }

    /**
     * Resets the saved sort order to -1, hides the soft keyboard with HIDE_NOT_ALWAYS (2) and
     * stores the keyword in name before RootLoadThread starts. A failure to start the thread is
     * dropped.
     */
    private void searchByName(String s) {
        ReadingJoyApp.sysInfo.putInt("searchBookOrderType", -1);

        if (hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) != null && hostActivity.getCurrentFocus() != null) {
            ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), 2);
        }

        name = s;
        try {
            RootLoadThread rootloadthread = new RootLoadThread(this);
            rootloadthread.start();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Cuts at the last slash, falling back to "/". Example: "/sdcard/books" gives "/sdcard",
     * "/sdcard" gives "/" because the slash is at index 0, "/a/b" gives "/a", and "/" stays "/".
     */
    final String getParentPath(String path) {
        String parent = path;
        if (path.length() > 1) {
            int slash = path.lastIndexOf("/");
            if (slash < 2) {
                parent = "/";
            } else {
                parent = path.substring(0, slash);
            }
        }

        return new String(parent);
    }

    /**
     * Sends a message with only what set, which handler processes on its own thread.
     */
    private void sendMessageWhat(int i) {
        Message message = handler.obtainMessage();
        message.what = i;
        handler.sendMessage(message);
    }

    /**
     * hasFoundFiles changes only when addButton exists; otherwise the earlier value drives the
     * colours below. The scan button label is refreshed last.
     */
    final void updateAddButton(int count) {
        if (addButton != null) {
            hasFoundFiles = count > 0;
        }

        if (hasFoundFiles) {
            addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
            addButton.setEnabled(true);
        } else {
            addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
            addButton.setEnabled(false);
        }

        updateScanButton(count);
    }

    /**
     * Lowercases the name and tests it against each suffix in turn, stopping at the first match.
     * Suffixes are not lowercased, so one with capitals never matches. Example: filter "txt,pdf"
     * and "Book.TXT" become "book.txt", which ends with "txt". An empty suffix array gives false.
     */
    final boolean matchesFilter(String s) {
        boolean matched = false;

        for (int i = 0; i < filterSuffixes.length; i++) {
            s = s.toLowerCase();
            if (s.endsWith(filterSuffixes[i])) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Uses endsWith, so it works on a bare extension and on a whole file name alike; scanOneLevel
     * passes whole names.
     */
    private boolean matchesSelectedType(String suffix) {
        String lowerSuffix = suffix.toLowerCase();
        return (searchTxt && lowerSuffix.endsWith(".txt")) || (searchPdf && lowerSuffix.endsWith(".pdf")) || (searchEpub && lowerSuffix.endsWith(".epub")) || (searchUmd && lowerSuffix.endsWith(".umd"));
    }

    /**
     * Shows the non-cancelable loading dialog, then lists folder s on ListFilesThread.
     */
    final void scanPath(String s) {
        if (loadingDialog != null) {
            loadingDialog.startLoading(loadingDialog);
            loadingDialog.show();
        }

        new ListFilesThread(this, s).start();
    }

    /**
     * 搜索指定目录，向pendingDirs vector中添加子文件夹
     *
     * @param s path
     */
    private void scanOneLevel(String s) {
        // Entries below these system roots are never listed. The trailing slash means only paths
        // under them match, not the root names themselves.
        if (s == null)
            return;
        if (s.startsWith("/sys/"))
            return;
        if (s.startsWith("/etc/"))
            return;
        if (s.startsWith("/system/"))
            return;
        if (s.startsWith("/dev/"))
            return;
        if (s.startsWith("/proc/"))
            return;

        try {
            File dir = new File(s);
            // An unreadable folder makes listFiles return null; the exception that follows is
            // caught below, and that folder is skipped without stopping the walk.
            if (dir != null && dir.listFiles().length > 0) {
                for (File file : dir.listFiles()) {
                    // Counted before any test, so folders named like books, for example "x.txt",
                    // also raise the counters.
                    totalScanned++;
                    String filePath = file.getPath().toLowerCase();
                    if (filePath.endsWith(".txt")) {
                        txtCount++;
                    } else if (filePath.endsWith(".epub")) {
                        epubCount++;
                    } else if (filePath.endsWith(".pdf")) {
                        pdfCount++;
                    } else if (filePath.endsWith(".umd")) {
                        umdCount++;
                    }

                    if (scanStopped)
                        return;
                    if (file.isFile()) {
                        // name comes from the "search" argument or a keyword search and can be
                        // null. In that case the catch ends this level, unless searchAllFiles is
                        // set, which is tested first so name is not dereferenced.
                        if (searchAllFiles || file.getName().toLowerCase().indexOf(name.toLowerCase()) >= 0) {
                            // Filter precedence: the type flags when customFilter is set, then
                            // filterSuffixes when hasFilter is set, otherwise any file.
                            if (customFilter) {
                                if (matchesSelectedType(file.getName())) {
                                    foundPaths.add(file.getPath());
                                }
                            } else if (hasFilter) {
                                if (matchesFilter(file.getName())) {
                                    foundPaths.add(file.getPath());
                                }
                            } else {
                                foundPaths.add(file.getPath());
                            }
                        }
                    } else if (!file.getPath().endsWith("ReadingJoy2") && !file.getPath().endsWith(".iyd") && !file.isFile() && file.getAbsolutePath().contentEquals(file.getCanonicalPath())) {
                        // A folder with a dot anywhere in its path, including in a parent folder,
                        // is not queued.
                        if (!file.getPath().contains(".")) {
                            pendingDirs.add(file.getPath());
                        }
                    }
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Breadth-first walk. The head of pendingDirs is listed and only then removed, while new
     * folders are appended at the tail. Example: "/sdcard" queues "/sdcard/Books" and
     * "/sdcard/Download" and is then dropped, and those two are listed next.
     */
    final void scanDirectories(String s) {
        scanStopped = false;
        pendingDirs = new Vector();
        foundPaths = new Vector();
        pendingDirs.add(s);
        txtCount = 0;
        epubCount = 0;
        pdfCount = 0;
        umdCount = 0;
        totalScanned = 0;
        try {
            while (pendingDirs.size() > 0) {
                // A stop request returns without posting message 1, so no result is built for an
                // aborted walk.
                if (scanStopped) {
                    return;
                }
                String dir = ((String) pendingDirs.elementAt(0)).toString();
                scanOneLevel(dir);
                pendingDirs.removeElementAt(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Marks the walk finished, which isSelectionMode reports, before handler builds the result
        // from foundPaths.
        scanStopped = true;
        sendMessageWhat(1);
    }

    /**
     * Returns true only when a new BookListInfo was queued. A missing file or a book already in
     * the database returns false, but the shelf refresh flags are set in every case.
     */
    final boolean addNewBook(String path) {
        boolean queued = false;
        boolean alreadyAdded = isBookAdded(path);
        File file = new File(path);
        if (file.exists()) {
            String coverPath = "";
            BookDao bookdao = new BookDao();
            String fileName = file.getName();
            // The epub cover is extracted even when the book was already added, because that check
            // only comes after it.
            if (path.endsWith(".epub")) {
                // 抽取封面
                ExtractResult result = EpubCoverExtractor.extractCover(path, BookManager.coverCacheDir);
                if (result.coverPath != null && result.coverPath.length() != 0) {
                    // Only the part after the last slash is kept, so ".../x/abc.jpg" is stored as
                    // "abc.jpg".
                    coverPath = result.coverPath.substring(result.coverPath.lastIndexOf('/') + 1);
                }
            }

            if (!alreadyAdded) {
                //未导入
                String fileType = bookdao.getFileType(path);
                String bookId = UserPrefs.generateUuid();
                BookListInfo booklistinfo = new BookListInfo();
                booklistinfo.bookId = bookId;
                booklistinfo.name = fileName;
                booklistinfo.author = getResources().getString(R.string.str_common_anonymous);

                booklistinfo.bookStatus = getResources().getString(R.string.str_common_local);
                booklistinfo.description = "";
                booklistinfo.sourceName = "";
                booklistinfo.rank = 0;
                booklistinfo.url = path;
                booklistinfo.date = System.currentTimeMillis();
                // The pinyin form of the name feeds sortLetter below.
                booklistinfo.extraInfoC = PinyinUtil.toPinyin(booklistinfo.name, 100);
                booklistinfo.state = 0;
                booklistinfo.icon = coverPath;
                // The first character, uppercased, becomes the index letter when it is A to Z;
                // otherwise "#" is used, so "3body.txt" files under "#".
                String indexLetter = booklistinfo.extraInfoC.substring(0, 1).toUpperCase();
                if (indexLetter.matches("[A-Z]")) {
                    booklistinfo.sortLetter = indexLetter.toUpperCase();
                } else {
                    booklistinfo.sortLetter = "#";
                }

                try {
                    // The file type code from BookDao becomes sortId, and a value that is not a
                    // number falls back to 1.
                    booklistinfo.sortId = Integer.parseInt(fileType);
                } catch (Exception e) {
                    e.printStackTrace();
                    booklistinfo.sortId = 1;
                }

                booklistinfo.size = getFileSize(path);
                booklistinfo.tag = "\u672A\u5206\u7C7B";
                booklistinfo.extraInfoA = "";

                File bookFile = new File(path);
                if (bookFile != null && bookFile.exists()) {
                    // extraInfoD is the part after the last dot, so "novel.part1.epub" gives
                    // "epub"; a name without a dot gives the whole name.
                    String nameParts[] = bookFile.getName().split("\\.");
                    booklistinfo.extraInfoD = nameParts[nameParts.length - 1];
                } else {
                    booklistinfo.extraInfoD = "unknown";
                }

                pendingBooks.add(booklistinfo);
                queued = true;
            }
        }

        TagFlags.setFlag(TagFlags.SHELF_REFRESH, true);
        TagFlags.setFlag(TagFlags.SHELF_SEARCH_REFRESH, true);

        return queued;
    }

    /**
     * Same row shape as addFileEntry, but always type 1, with the size text from
     * FileUtils.formatSize and without touching the parallel arrays.
     */
    private void addResultEntry(File f) {
        Map map = new HashMap();
        map.put("cxy_lietubiao", R.drawable.file_icon_file);
        map.put("cxy_type", 1);
        map.put("cxy_text", f.getName());
        map.put("cxy_size", FileUtils.formatSize(f.length()));
        map.put("cxy_path", f.getPath());
        map.put("cxy_modifyTime", (new StringBuilder()).append("").append(f.lastModified()).toString());
        resultList.add(map);
    }

    /**
     * Only type 1 is handled. A path already in the database raises importedCount, and a newly
     * queued one raises addedCount.
     */
    final void handleFoundPath(int i, String s) {
        if (i == 1) {
            if (isBookAdded(s)) {
                importedCount++;
            } else if (addNewBook(s)) {
                addedCount++;
            }
        }
    }

    /**
     * Opens SortPopupDialog through replaceFragment under the tag "file_order", with true and no
     * arguments.
     */
    final void saveSortOrder() {
        hostActivity.replaceFragment(SortPopupDialog.class, "file_order", true, null);
    }

    /**
     * Uses the header views, so it must run after inflateScanView. It sets the defaults to txt and
     * epub on and recounts selectedTypeCount to 2.
     */
    private void bindListeners() {
        scanToggleFrame.setBackgroundResource(R.drawable.scan_toggle_frame_bg);

        resultAdapter = new CursorFileAdapter(this, hostActivity, null, this);
        scanToggleFrame.setOnClickListener(new ScanButtonClickListener(this));
        txtRow.setOnClickListener(new IncludeTxtToggleListener(this));
        pdfRow.setOnClickListener(new IncludePdfToggleListener(this));
        epubRow.setOnClickListener(new IncludeEpubToggleListener(this));
        umdRow.setOnClickListener(new IncludeUmdToggleListener(this));
        viewAllText.setOnClickListener(new SearchOrderClickListener(this));
        txtCheckIcon.setBackgroundResource(R.drawable.scan_check_on);
        pdfCheckIcon.setBackgroundResource(R.drawable.scan_check_off);
        epubCheckIcon.setBackgroundResource(R.drawable.scan_check_on);
        umdCheckIcon.setBackgroundResource(R.drawable.scan_check_off);
        searchTxt = true;
        searchPdf = false;
        searchEpub = true;
        searchUmd = false;
        selectedTypeCount = 0;
        if (true == searchTxt) {
            selectedTypeCount++;
        }
        if (true == searchPdf) {
            selectedTypeCount++;
        }
        if (true == searchEpub) {
            selectedTypeCount++;
        }
        if (true == searchUmd) {
            selectedTypeCount++;
        }
    }

    /**
     * Shows resultList in the flat list, writes its size into the count text and enables
     * import-all. It resets the add button last, since no row is checked yet.
     */
    final void onScanFinished() {
        showListView();
        showResultList(resultList);
        scanStopped = true;
        countText.setText(FormatUtils.stringSprintf(getResources().getString(R.string.str_importbooks_scanning_result), Integer.valueOf(resultList.size())));
        importAllButton.setEnabled(true);
        importAllButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
        scanFinished = true;
        resetAddButton();
    }

    /**
     * Counterpart of enableAddButton: puts back the select-all label and disables adding.
     */
    final void resetAddButton() {
        scanButton.setText(R.string.str_importbooks_select_all);
        hasFoundFiles = false;
        addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
        addButton.setEnabled(false);
    }

    final void enableAddButton() {
        scanButton.setText(R.string.str_common_cancel_all);
        hasFoundFiles = true;
        addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
        addButton.setEnabled(true);
    }

    /**
     * Inflates the header that onCreateView adds to both fileList and folderList, and finds the
     * header views other methods use. It must run before bindListeners.
     */
    private View inflateScanView() {
        View view = View.inflate(hostActivity, R.layout.local_scan_header, null);
        resultLayout = (LinearLayout) view.findViewById(R.id.scanning_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        countText = (TextView) view.findViewById(R.id.scanning_title3);
        folderHintLayout = (LinearLayout) view.findViewById(R.id.layoutUri);
        searchFrame = (FrameLayout) view.findViewById(R.id.FrameLayout01);
        titleText = (TextView) view.findViewById(R.id.Textwenjianlujing);
        titleText.setText(R.string.str_common_import_book);
        searchFrame.setBackgroundResource(R.drawable.toc_empty_hint_bg);
        searchEdit = (EditText) view.findViewById(R.id.cxy_Editsearch);
        searchHeader = (LinearLayout) view.findViewById(R.id.LinearLayoutsearch);
        txtRow = (RelativeLayout) view.findViewById(R.id.txt_layout);
        pdfRow = (RelativeLayout) view.findViewById(R.id.pdf_layout);
        epubRow = (RelativeLayout) view.findViewById(R.id.epub_layout);
        umdRow = (RelativeLayout) view.findViewById(R.id.umd_layout);
        divider = view.findViewById(R.id.full_line);
        viewAllText = (TextView) view.findViewById(R.id.ebook_import_text);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ebook_import_layout);
        scanToggleFrame = (FrameLayout) view.findViewById(R.id.scanning_ok_layout);
        hintText = (TextView) view.findViewById(R.id.scanning_ok);
        txtCheckIcon = (ImageView) view.findViewById(R.id.checkBox1);
        pdfCheckIcon = (ImageView) view.findViewById(R.id.checkBox2);
        epubCheckIcon = (ImageView) view.findViewById(R.id.checkBox3);
        umdCheckIcon = (ImageView) view.findViewById(R.id.checkBox4);
        clearButton = (ImageButton) view.findViewById(R.id.cxy_Button03);
        menuButton = (ImageButton) view.findViewById(R.id.image_button_back_dir);
        return view;
    }

    private void setupButtonBackgrounds() {
        addButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        scanButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        importAllButton.setBackgroundResource(R.drawable.scan_action_button_bg);
        sortLayout.setBackgroundResource(R.drawable.scan_action_button_bg);
    }

    /**
     * Toast cases: nothing added but some already present, nothing found, or N books added. Only
     * the added case resets addedCount, searchAllFiles and the add button; importedCount is left
     * as is.
     */
    final void showScanResultToast() {
        ((MainTab) hostActivity).mLoadingDialog.dismiss();
        if (addedCount == 0) {
            if (importedCount > 0) {
                CustomToast.makeTextFromRes(R.string.str_importbooks_file_exists, Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeTextFromRes(R.string.str_importbooks_notfind_book, Toast.LENGTH_SHORT).show();
            }
        } else if (addedCount > 0) {
            CustomToast.makeText(FormatUtils.stringSprintf(getResources().getString(R.string.str_importbooks_export), addedCount), Toast.LENGTH_SHORT).show();
            searchAllFiles = false;
            addedCount = 0;
            hasFoundFiles = false;
            addButton.setEnabled(false);
            addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
        } else {
            CustomToast.makeTextFromRes(R.string.str_importbooks_toasttext_filebig, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches to the flat result list, hides the folder list and the header sections, and leaves
     * folder mode.
     */
    final void showListView() {
        fileList.setVisibility(View.VISIBLE);
        folderList.setVisibility(View.GONE);
        folderHintLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        inFolderMode = false;
    }

    /**
     * Rebuilds resultList from foundPaths, using the same size and time formatting as
     * addFileEntry.
     */
    final void buildResultEntries() {
        resultList.clear();

        for (int i = 0; i < foundPaths.size(); i++) {
            Map hashmap = new HashMap();
            File file = new File(((String) foundPaths.elementAt(i)).toString());
            if (file.isFile()) {
                hashmap.put("cxy_lietubiao", R.drawable.file_icon_file);
                hashmap.put("cxy_type", 1);
            } else {
                hashmap.put("cxy_lietubiao", R.drawable.file_icon_folder);
                hashmap.put("cxy_type", 2);
            }
            hashmap.put("cxy_text", file.getName());
            if (file.length() <= 0x100000L) {
                hashmap.put("cxy_size", (new StringBuilder()).append(1L + file.length() / 1024L).append("KB").toString());
            } else {
                hashmap.put("cxy_size", (new StringBuilder()).append(file.length() / 1024L / 1024L).append(".").append((file.length() / 1024L) % 1024L / 100L).append("MB").toString());
            }
            hashmap.put("cxy_path", file.getPath());
            hashmap.put("cxy_modifyTime", (new StringBuilder()).append("").append(file.lastModified()).toString());
            resultList.add(hashmap);
        }

        // With no hits it clears the full-scan flag and the added count, lists rootPath again and
        // shows a no-result toast. The host's loading dialog is dismissed on both paths.
        if (resultList.size() == 0) {
            searchAllFiles = false;
            addedCount = 0;
            scanPath(rootPath);
            CustomToast.makeTextFromRes(R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
        } else {
            showResultList(resultList);
        }
        ((MainTab) hostActivity).mLoadingDialog.dismiss();
    }

    /**
     * Copies folderFiles into a list, sorts it with FileNameComparator and writes it back into a
     * new array of the same size.
     */
    final void sortFolderFiles() {
        int i = 0;
        ArrayList list = new ArrayList();
        for (int j = 0; j < folderFiles.length; j++) {
            list.add(folderFiles[j]);
        }

        FileNameComparator _cls11 = new FileNameComparator(this);
        // System.setProperty changes a property for the whole process, not only for this sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(list, _cls11);

        folderFiles = null;
        folderFiles = new File[list.size()];
        while (i < list.size()) {
            folderFiles[i] = (File) list.get(i);
            i++;
        }
    }

    /**
     * Writes pendingBooks to the database for the current user and to the shelf manager, then
     * posts the import parameters built from the same list through HttpRequester.
     */
    final void importBooks() {
        BookDao bookdao = new BookDao();
        bookdao.insertBooks(hostActivity, UserPrefs.getUSER(), pendingBooks);
        BookShelfManager.getInstance(hostActivity).saveItems(pendingBooks);
        if (pendingBooks != null) {
            List s = BookApiUtils.buildImportParams(pendingBooks);
            HttpRequester mrequester = new HttpRequester(hostActivity, null);
            mrequester.post("http://s.example/mobile/reader/statistics/bookshelf/local/import", s, -1);
        }
    }

    /**
     * Appends only subfolders, starting at index i, and returns the next free index. Names
     * starting with "." are always hidden, and ".iyd" and "ReadingJoy2" folders are hidden unless
     * includeIydDirs is set. Folder rows have an empty size and no "cxy_modifyTime" key. An
     * exception ends the loop and returns the index reached.
     */
    int addFolderEntries(List list, int i) {
        try {
            File[] files = folderFiles;
            int j = files.length;
            for (int k = 0; k < j; k++) {
                File child = files[k];
                if (!child.isFile() && (includeIydDirs || (!child.getName().endsWith(".iyd") && !child.getName().endsWith("ReadingJoy2"))) && !child.getName().startsWith(".")) {
                    Map map = new HashMap();
                    map.put("cxy_lietubiao", R.drawable.file_icon_folder);
                    map.put("cxy_type", 2);
                    map.put("cxy_text", child.getName());
                    map.put("cxy_size", "");
                    map.put("cxy_path", child.getPath());
                    ensureEntryCapacity(i);
                    fileNames[i] = child.getName();
                    filePaths[i] = child.getPath();
                    fileIsFile[i] = false;
                    i++;
                    list.add(map);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }

    /**
     * Creates LocalBookAdapter on the first call and afterwards only swaps its items. The scan
     * button follows whether a file row exists, and the add button follows the adapter's checked
     * count.
     */
    final void showResultList(List list) {
        inFolderMode = false;
        fileList.setVisibility(View.VISIBLE);
        folderList.setVisibility(View.GONE);
        updateScanButtonState(list);
        if (fileAdapter == null) {
            fileAdapter = new LocalBookAdapter(this, hostActivity, list);
            fileList.setAdapter(fileAdapter);
        } else {
            fileAdapter.replaceItems(list);
        }
        updateAddButton(fileAdapter.getCheckedCount());
    }

    /**
     * Returns true at the first row whose "cxy_type" is 1, and false for a null or empty list.
     * Every row must carry an Integer "cxy_type".
     */
    private boolean hasFileEntries(List list) {
        boolean found = false;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Map map = (Map) list.get(i);
                if (((Integer) map.get("cxy_type")).intValue() == 1) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Sorts resultList in place. Callers redisplay it through showResultList.
     */
    private void sort(Comparator comparator) {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(resultList, comparator);
    }

    /**
     * Replaces all four type flags and switches scanOneLevel to type filtering.
     */
    public void setTypeFilter(boolean searchTxt, boolean searchPdf, boolean searchEpub, boolean searchUmd) {
        this.searchTxt = searchTxt;
        this.searchEpub = searchEpub;
        this.searchPdf = searchPdf;
        this.searchUmd = searchUmd;
        this.customFilter = true;
    }

    /**
     * Shows the new count i and sends empty message 3 to handler.
     */
    @Override
    public void onScanCountChanged(int i) {
        countText.setText(FormatUtils.stringSprintf(getResources().getString(R.string.str_importbooks_scanning_result), new Object[]{Integer.valueOf(i)}));
        handler.sendEmptyMessage(3);
    }

    /**
     * Saves the chosen code 0 to 7 under "searchBookOrderType". On SDK levels above 11 every
     * choice goes to sortByOrder on a thread. On older levels codes 0 to 5 sort resultList
     * directly, and path and type go to applyFilter and runUpdateTask with the adapter's file
     * infos. Example: which = 3 saves 3 and calls sortByOrder(SortOrder.date_desc). Other codes do
     * nothing.
     */
    public void onSortSelected(int which) {
        switch (which) {
            case sortSizeAsc:   //按大小升序
                //存储状态
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 0);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.size_asc);
                } else {
                    sortBySizeAsc();
                }
                return;

            case sortSizeDesc:  //按大小降序
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 1);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.size_desc);
                } else {
                    sortBySizeDesc();
                }
                return;

            case sortDateAsc:   //按时间升序
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 2);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.date_asc);
                } else {
                    sortByDateAsc();
                }
                return;
            case sortDateDesc:  //按时间降序
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 3);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.date_desc);
                } else {
                    sortByDateDesc();
                }
                return;

            case sortNameAsc:   //按名字升序
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 4);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.name_asc);
                } else {
                    sortByNameAsc();
                }
                return;

            case sortNameDesc:  //按名字降序
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 5);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.name_desc);
                } else {
                    sortByNameDesc();
                }
                return;

            case sortPath:  //按路径
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 6);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.path);
                } else {
                    // Skipped when no adapter exists yet, though the order code is still saved.
                    if (fileAdapter != null)
                        applyFilter(fileAdapter.getFileInfos());
                }
                return;

            case sortType:  //按类型
                ReadingJoyApp.sysInfo.putInt("searchBookOrderType", 7);
                if (Build.VERSION.SDK_INT > 11) {
                    sortByOrder(SortOrder.type);
                } else {
                    if (fileAdapter != null)
                        runUpdateTask(fileAdapter.getFileInfos());
                }
                return;
        }
    }


    /**
     * Hands the grouping to FolderGroupThread and always returns true, so the result does not show
     * whether it worked.
     */
    public boolean applyFilter(HashMap map) {
        new FolderGroupThread(this, map).start();
        return true;
    }

    /**
     * Disables adding first, then routes s through the edit box and reads it back trimmed. An
     * empty or blank keyword only shows a toast; otherwise the host's loading dialog is shown
     * before searchByName runs.
     */
    public void searchKeyword(String s) {
        hasFoundFiles = false;
        addButton.setEnabled(false);
        addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
        searchEdit.setText(s);
        String keyword = searchEdit.getText().toString().trim();
        if (keyword == null || keyword.equals("")) {
            CustomToast.makeTextFromRes(R.string.str_importbooks_search_keywords, Toast.LENGTH_SHORT).show();
            return;
        } else {
            ((MainTab) hostActivity).mLoadingDialog.setMessage(((MainTab) hostActivity).mLoadingDialog, R.string.str_importbooks_searching);
            ((MainTab) hostActivity).mLoadingDialog.startLoading(((MainTab) hostActivity).mLoadingDialog);
            ((MainTab) hostActivity).mLoadingDialog.show();
            searchByName(keyword);
            return;
        }
    }

    /**
     * Shows the loading dialog and starts DelayedQueryThread, then resets the add button right
     * away without waiting for the thread. Always returns true.
     */
    public boolean sortByOrder(SortOrder sortorder) {
        if (loadingDialog != null) {
            loadingDialog.startLoading(loadingDialog);
            loadingDialog.show();
        }
        new DelayedQueryThread(this, sortorder).start();
        resetAddButton();
        return true;
    }

    /**
     * Hands the grouping to ExtGroupThread and always returns true.
     */
    public boolean runUpdateTask(HashMap map) {
        new ExtGroupThread(this, map).start();
        return true;
    }


    /**
     * True once a scan has finished or the dialog was dismissed, because both set scanStopped.
     */
    @Override
    public boolean isSelectionMode() {
        return scanStopped;
    }

    @Override
    public String getSelectorTitle() {
        // Wraps totalScanned between two fixed text fragments.
        return (new StringBuilder()).append("\u5DF2\u626B\u63CF").append(totalScanned).append("\u4E2A\u6587\u4EF6").toString();
    }

    @Override
    public String getCurrentPath() {
        // Appends a part for each selected type, in the order txt, pdf, epub, umd. Example: txt
        // and epub selected with 5 and 2 hits add " txt(5) epub(2)" to the prefix.
        String s = "\u627E\u5230:";
        if (searchTxt) {
            s = (new StringBuilder()).append(s).append(" txt(").append(txtCount).append(")").toString();
        }
        if (searchPdf) {
            s = (new StringBuilder()).append(s).append(" pdf(").append(pdfCount).append(")").toString();
        }
        if (searchEpub) {
            s = (new StringBuilder()).append(s).append(" epub(").append(epubCount).append(")").toString();
        }
        if (searchUmd) {
            s = (new StringBuilder()).append(s).append(" umd(").append(umdCount).append(")").toString();
        }
        return s;
    }


    /**
     * Returns false and leaves the list alone when there are no rows; otherwise it sorts by modify
     * time ascending and redisplays the list. The next five methods follow the same pattern with
     * their own comparators.
     */
    public boolean sortByDateAsc() //比较日期升序
    {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new ModifyTimeAscComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Same pattern, newest first.
     */
    public boolean sortByDateDesc() {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new ModifyTimeDescComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Same pattern, by size ascending.
     */
    public boolean sortBySizeAsc() {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new SizeAscComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Same pattern, by size descending.
     */
    public boolean sortBySizeDesc() {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new SizeDescComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Same pattern, by name ascending.
     */
    public boolean sortByNameAsc() {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new NameAscComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Same pattern, by name descending.
     */
    public boolean sortByNameDesc() {
        boolean flag = true;
        if (resultList == null || resultList.isEmpty()) {
            flag = false;
        } else {
            sort(new NameDescComparator(this));

            showResultList(resultList);
        }
        return flag;
    }

    /**
     * Opens the scanning dialog, accepts every file name and clears the stop flag before
     * StorageScanThread starts. rootPath is saved under "bookcity_" plus the user plus "lastpath".
     */
    public void startFullScan() {
        hostActivity.replaceFragment(ScanDialogFragment.class, "scanning_pop", true, null);
        searchAllFiles = true;
        scanStopped = false;
        ReadingJoyApp.sysInfo.putString((new StringBuilder()).append("bookcity_").append(UserPrefs.getUSER()).append("lastpath").toString(), rootPath);
        new StorageScanThread(this).start();
    }

    /**
     * Stops any running walk at its next scanStopped check.
     */
    @Override
    public void onDismissed() {
        scanStopped = true;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inFolderMode = false;
        // Reuses the host's fileListAdapter, so checked state held by that adapter can outlive
        // this fragment.
        fileAdapter = ((MainTab) hostActivity).fileListAdapter;
        // Makes sure an "ebook" folder exists under external storage.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        ebookDir = new File(externalStorageDirectory + "/ebook");
        if (!ebookDir.exists()) {
            ebookDir.mkdirs();
        }

        // The arguments are read whenever they are present, including after recreation.
        if (getArguments() != null) {
            bundle = getArguments();
        }

        // With a bundle but no "pathRoot", rootPath becomes "/sdcard" instead of the constructor's
        // default.
        if (bundle != null) {
            iydArg = bundle.getString("iyd");
            // Only the exact string ".iyd" turns on listing of hidden reader folders.
            if (iydArg != null && iydArg.equals(".iyd")) {
                includeIydDirs = true;
            }

            filterArg = bundle.getString("filter");

            String pathRoot = bundle.getString("pathRoot");
            if (pathRoot != null) {
                rootPath = pathRoot;
            } else {
                rootPath = "/sdcard";
            }

            bundle.getString("changan");

            if (filterArg != null) {
                hasFilter = true;
            } else {
                hasFilter = false;
            }

            // Reset on every creation, so type filtering applies only after setTypeFilter is
            // called.
            customFilter = false;

            // Can set name to null; onCreateView then hides the search header.
            name = bundle.getString("search");
            String searchAll = bundle.getString("searchall");
            if (searchAll != null && searchAll.equalsIgnoreCase("true")) {
            }
            searchKey = bundle.getString("searchKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The header must be inflated before bindListeners, which uses its views.
        View view = layoutinflater.inflate(R.layout.local_scan_fragment, viewgroup, false);
        headerView = inflateScanView();

        ((MainTab) hostActivity).mLoadingDialog = LoadingDialog.createWithListener(hostActivity, "", new DialogDismissListener(this));
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Local dialog that cannot be cancelled, shown by scanPath and sortByOrder.
        loadingDialog = LoadingDialog.createWithFlag(hostActivity, getText(R.string.str_common_loading_wait).toString(), null, DialogFlags.FORBID_CANCEL_FLAG);

        pendingBooks = new ArrayList();
        fileIndex = new FileInfoReader(hostActivity);
        bindListeners();

        rootLayout = (LinearLayout) view.findViewById(R.id.LinearLayout02);
        addButton = (Button) view.findViewById(R.id.btnImport_text);
        importAllButton = (Button) view.findViewById(R.id.order_text);
        scanButton = (Button) view.findViewById(R.id.selectall_text);
        addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
        addButton.setOnClickListener(new DeleteClickListener(this));
        scanButton.setOnClickListener(new ShowProgressClickListener(this));
        importAllButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
        importAllButton.setEnabled(false);
        importAllButton.setOnClickListener(new ImportClickListener(this));
        sortIcon = (ImageView) view.findViewById(R.id.close_button);
        sortLayout = (LinearLayout) view.findViewById(R.id.close_layout);
        sortLayout.setOnClickListener(new ActionClickListener(this));

        clearButton.setBackgroundResource(R.drawable.search_clear_button);
        clearButton.setOnClickListener(new SearchClickListener(this));
        menuButton.setOnClickListener(new ParentDirClickListener(this));

        fileList = (ListView) view.findViewById(R.id.cxy_ListView);
        // The same header view is added to both lists, and only one list is visible at a time.
        fileList.addHeaderView(headerView);
        folderList = (ExpandableListView) view.findViewById(R.id.cxyExpandableListView);
        folderList.setVisibility(View.GONE);
        folderList.addHeaderView(headerView);
        // filterSuffixes must be ready before scanPath starts, because scanning may read them. A
        // missing root only shows an alert built from the path.
        if ((new File(rootPath)).exists()) {
            if (hasFilter) {
                filterSuffixes = BookApiUtils.split(filterArg, ",");
            }

            scanPath(rootPath);

            // A reused adapter with checked rows starts with the add button enabled.
            if (fileAdapter != null) {
                hasFoundFiles = fileAdapter.getCheckedCount() != 0;
            }

            if (hasFoundFiles) {
                addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_up));
                addButton.setEnabled(true);
            } else {
                addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
                addButton.setEnabled(false);
            }
        } else {
            MainTab.showAlert(hostActivity, getResources().getString(R.string.str_importbooks_warning), (new StringBuilder()).append(getResources().getString(R.string.str_importbooks_file_path)).append(rootPath).append(getResources().getString(R.string.str_importbooks_inexistence)).toString());
        }
        rootLayout.setBackgroundResource(R.drawable.toc_tab_area_bg);
        // Runs after the branch above and resets the text colour to the disabled colour; the
        // enabled state chosen above stays as it was.
        addButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_file_explorer_disable));
        sortIcon.setBackgroundResource(R.drawable.toc_tab_icon_extra);
        // The path view exists only from here on, so earlier setPathText calls did nothing and the
        // root path is written now.
        pathText = (TextView) view.findViewById(R.id.tvUri);
        setPathText(rootPath);
        setupButtonBackgrounds();
        setupTabBackgrounds(view);

        if (name != null) {
            searchHeader.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }
        // A non-empty "searchKey" argument starts a keyword search as soon as the view is built.
        if (searchKey != null && !searchKey.contentEquals("")) {
            searchKeyword(searchKey);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Tells the shelf to refresh before the fragment is torn down.
        ShelfUtils.notifyShelfRefresh(hostActivity, true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
