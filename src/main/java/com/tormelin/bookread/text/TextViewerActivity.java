/*
 * Runs the text reader screen. onCreate wires the settings panel, page turns, read-aloud and end
 * page to helper listeners. It registers a package-private receiver for setting changes, records
 * the book as the app's current favorite, then opens the chapter named in the intent. openChapter
 * is the central step: it reads a saved chapter through the shared book cache and queues a preload
 * of the next one, and nextChapter and prevChapter just move chapterIndex and call it. Read-aloud,
 * its countdown and the server-backed end page all build on the chapter shown, while applyDayNight
 * repaints from SettingManager.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.DimmableActivity;
import com.tormelin.bookread.text.page.BookPage;
import com.tormelin.common.ActivityHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.favorite.model.Favorite;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.player.ReadPlayer;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.SettingManager;
import com.tormelin.util.ClickGuard;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.ActionRouter;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.unlimit.ulreader.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The text reader: opens a saved chapter of a book (extras bookId, siteId, chapterIndex), turns
 * chapters, and holds the reading settings panel.
 */
public class TextViewerActivity extends DimmableActivity {
    /**
     * ARGB day swatches. The grid adds one slot after these for a custom image, so position
     * BACKGROUND_COLORS.length (5 here) means custom.
     */
    static final int[] BACKGROUND_COLORS = {0xFFF8EED6, 0xFFFFFFFF, 0xFFCCE8CF, 0xFFE3EDF7, 0xFFF6E1E1};
    /**
     * Night colours apply whatever swatch or custom image is chosen.
     */
    static final int NIGHT_BACKGROUND = 0xFF1E1E1E;
    static final int NIGHT_TEXT = 0xFF8A8A8A;
    static final int DAY_TEXT = 0xFF333333;

    String bookId;
    String siteId;
    int chapterIndex;
    ReadView readView;
    TextView fontSizeView;
    SeekBar brightnessSeekBar;
    BrightnessHelper brightnessHelper;
    SettingManager settingContent;
    boolean autoBrightness;
    /**
     * Read once in onCreate; applyDayNight asks SettingManager for the mode again each time
     * instead of using this field.
     */
    boolean nightMode;
    boolean dayNightChanged;
    boolean chapterChanged;
    boolean fontSizeChanged;
    GridView backgroundAdapterView;
    AdapterView.OnItemClickListener backgroundItemClickListener = new BackgroundItemClickListener(this);
    AdapterView.OnItemLongClickListener backgroundItemLongClickListener = new BackgroundLongClickListener(this);
    /**
     * Updated on every layout of readView; both stay 0 until the first layout.
     */
    int readWidth;
    int readHeight;
    View endPageLayout;
    View endPagePanel;
    String commentAction;
    String rewardAction;
    String giftAction;
    ArrayList<RecommendBookInfo> recommendBooks;
    /**
     * Set by showEndPage when its request starts; while true, showEndPage only shows the layout
     * and sends no new request.
     */
    boolean loadingRecommend;
    /**
     * A copy of bookId; shouldAppendBookId tests that it is not empty.
     */
    String chatBookId;
    ReadPlayer readPlayer;
    CountdownHandler countdownHandler = new CountdownHandler(this);
    CountdownView countdownView;
    int countdownSeconds;
    boolean countingDown;
    /**
     * Null after a failed open, which is what makes continueReadAloud stop instead of reading
     * stale text.
     */
    private DbWebChapter shownChapter;
    private String shownText;
    /**
     * One puller per screen, shared by the end-page request and the recommendation reload.
     */
    private final DataPuller dataPuller = new DataPuller();
    private BookReadReceiver readReceiver;
    /**
     * Opens the tapped end-page ad's link.
     */
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry its Response_40026_AdInfo as its tag; with none set, ad
            // is null and reading its href throws.
            ProtocolData.Response_40026_AdInfo ad = (ProtocolData.Response_40026_AdInfo) v.getTag();
            ActionRouter.from(TextViewerActivity.this).open(null, ad.href, null, null, true, 0L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_viewer);
        settingContent = SettingManager.getInstance();
        nightMode = settingContent.isNightMode();
        autoBrightness = settingContent.isAutoBrightness();
        brightnessHelper = new BrightnessHelper(this);
        readView = (ReadView) find(R.id.read_view);
        fontSizeView = (TextView) find(R.id.font_num);
        brightnessSeekBar = (SeekBar) find(R.id.lightness_seekbar);
        endPageLayout = find(R.id.end_page);
        endPagePanel = find(R.id.end_page_panel);
        backgroundAdapterView = (GridView) find(R.id.background_grid);
        backgroundAdapterView.setAdapter(new BackgroundAdapter());
        // Keeps the text area's current size for code that needs it outside layout.
        readView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                readWidth = right - left;
                readHeight = bottom - top;
            }
        });

        // Each pair of opposite buttons shares one listener instance.
        View.OnClickListener pageTurn = new PageTurnClickListener(this);
        find(R.id.button_forware).setOnClickListener(pageTurn);
        find(R.id.button_backwark).setOnClickListener(pageTurn);
        View.OnClickListener fontSize = new FontSizeClickListener(this);
        find(R.id.font_num_min).setOnClickListener(fontSize);
        find(R.id.font_num_max).setOnClickListener(fontSize);
        View.OnClickListener lightness = new LightnessClickListener(this);
        find(R.id.lightness_num_min).setOnClickListener(lightness);
        find(R.id.lightness_num_max).setOnClickListener(lightness);
        View.OnClickListener dayNight = new DayNightClickListener(this);
        find(R.id.ll_btn_left).setOnClickListener(dayNight);
        // A tap on the text reaches the same listener as the day/night button; handleMenuClick is
        // the method that accepts the read_view id.
        readView.setOnClickListener(dayNight);
        find(R.id.retry).setOnClickListener(new RetryClickListener(this));
        find(R.id.btn_web_chapter).setOnClickListener(new WebChapterClickListener(this));
        countdownView = new CountdownView(this, (TextView) find(R.id.countdown_view));
        find(R.id.btn_read_aloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueReadAloud();
            }
        });
        find(R.id.btn_comment).setOnClickListener(new ReaderActionClickListener(this));
        find(R.id.btn_chat).setOnClickListener(new ChatClickListener(this));
        find(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.from(TextViewerActivity.this).open(null, giftAction, null, null, true, 0L);
            }
        });
        find(R.id.layout_recommend_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecommendList();
            }
        });

        readReceiver = new BookReadReceiver(this);
        // RECEIVER_NOT_EXPORTED lets only this app deliver ACTION_UPDATE. The receiver is
        // unregistered in onDestroy.
        registerReceiver(readReceiver, new IntentFilter(BookReadReceiver.ACTION_UPDATE), Context.RECEIVER_NOT_EXPORTED);

        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        siteId = intent.getStringExtra("siteId");
        // A missing chapterIndex extra opens index 0; missing bookId or siteId stay null.
        chapterIndex = intent.getIntExtra("chapterIndex", 0);
        chatBookId = bookId;
        // The favorite must be set before openChapter, because the preload StyleTask reads it to
        // find the book.
        ApplicationInit.setFavorite(new Favorite(bookId, siteId));
        // The panel and colours are set up before the first chapter is shown.
        refreshSettingPanel();
        applyDayNight();
        openChapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the font size on each return, picking up changes made on other screens.
        refreshReadView();
        ActivityHelper.refresh(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released first so read-aloud does not outlive the screen.
        if (readPlayer != null) {
            readPlayer.release();
        }
        unregisterReceiver(readReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1239 reopens the current chapter, whatever the result code;
        // other codes are ignored.
        if (requestCode == 1239) {
            openChapter();
        }
    }

    /**
     * Shows the current chapter, from the book cache or its file, and preloads the next one. A
     * chapter that can't be read shows the retry view.
     */
    void openChapter() {
        // Hiding the end page first lets a chapter opened after it, as by retry, replace it.
        endPageLayout.setVisibility(View.GONE);
        DbWebChapter chapter = WebBookDbManager.getInstance().getChapter(bookId, siteId, chapterIndex);
        BookPage page = null;
        if (chapter != null) {
            // The book cache maps file paths to soft references, so an entry whose page was
            // cleared reads as null and the file is read again.
            synchronized (ApplicationInit.class) {
                SoftReference<BookPage> cached = ApplicationInit.getBookCache().get(chapter.filePath);
                page = cached == null ? null : cached.get();
            }
            if (page == null) {
                // The file is read outside the lock. Only an IOException is caught here, leaving
                // page null so the retry view shows.
                try {
                    page = new BookPage(chapterIndex, chapter.readText());
                    synchronized (ApplicationInit.class) {
                        ApplicationInit.putBookCache(chapter.filePath, page);
                    }
                } catch (IOException e) {
                    page = null;
                }
            }
        }
        // Exactly one of the retry view and the text is visible.
        find(R.id.retry_layout).setVisibility(page == null ? View.VISIBLE : View.GONE);
        readView.setVisibility(page == null ? View.GONE : View.VISIBLE);
        shownChapter = page == null ? null : chapter;
        if (page != null) {
            shownText = page.text;
            readView.setText(page.text);
            // Preloads the following index, e.g. 4 after showing 3; past the last saved chapter
            // the task finds nothing and ends.
            ApplicationInit.scheduleStyleTask(chapterIndex + 1);
        }
    }

    /**
     * Reads the shown chapter aloud; with no chapter shown, read-aloud ends.
     */
    void continueReadAloud() {
        // Also stops when the end page hides the text, releasing the player so the next start
        // creates a fresh one.
        if (shownChapter == null || readView.getVisibility() != View.VISIBLE) {
            if (readPlayer != null) {
                readPlayer.release();
                readPlayer = null;
            }
            return;
        }
        // Created lazily and reused across chapters of this screen.
        if (readPlayer == null) {
            readPlayer = new ReadPlayer(this, readView);
        }
        readPlayer.play(shownChapter, shownText);
    }

    /**
     * A chapter was read to its end: count down, then go on with the next one.
     */
    public void onReadAloudDone() {
        // The countdown starts at 5 and is shown at once; countdownHandler gets its first message
        // 1000 ms later.
        countdownSeconds = 5;
        countingDown = true;
        countdownView.view.setVisibility(View.VISIBLE);
        countdownView.setSeconds(countdownSeconds);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Reopens the same chapterIndex, e.g. after a read failure.
     */
    void retry() {
        openChapter();
    }

    /**
     * Opens the next saved chapter. One the book has but this device does not is read online;
     * past the last one the end page shows.
     */
    void nextChapter(boolean fromPlayer, boolean keepPosition, int startPosition, boolean silent, boolean byUser) {
        // If the next chapter is not saved, the chapterCount extra decides. At index 9 with
        // chapterCount 12, index 10 is below 12, so the online chapter screen opens at 10. With no
        // chapterCount extra the count is 0, so the end page shows.
        if (WebBookDbManager.getInstance().getChapter(bookId, siteId, chapterIndex + 1) == null) {
            if (chapterIndex + 1 < getIntent().getIntExtra("chapterCount", 0)) {
                startActivity(new Intent(this, TROChapterActivity.class).putExtra("bookId", bookId)
                        .putExtra("siteId", siteId).putExtra("chapterIndex", chapterIndex + 1));
                // This reader closes so the online screen replaces it rather than stacking on it.
                finish();
            } else {
                showEndPage();
            }
            return;
        }
        // chapterIndex only moves once the next chapter is known to be saved.
        chapterIndex++;
        openChapter();
    }

    void prevChapter(boolean fromPlayer, boolean keepPosition, boolean silent, boolean byUser) {
        // At index 0 only the tip shows; chapterIndex never goes below 0.
        if (chapterIndex <= 0) {
            ToastUtil.show(R.string.first_chapter_tip);
            return;
        }
        chapterIndex--;
        openChapter();
    }

    /**
     * Shows the end page and asks the server for its recommendations and actions.
     */
    void showEndPage() {
        readView.setVisibility(View.GONE);
        endPageLayout.setVisibility(View.VISIBLE);
        // Repeat calls while loadingRecommend is set only reshow the layout.
        if (loadingRecommend) {
            return;
        }
        loadingRecommend = true;
        RecommendCallback callback = new ReaderRecommendCallback(this);
        // onRequestStart runs before the request is sent, so the callback can show its loading
        // state first.
        callback.onRequestStart();
        pullRecommendations(callback);
    }

    /**
     * Asks for the book's end page; a failed request answers null.
     */
    private void pullRecommendations(final RecommendCallback callback) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        // Success and error both end in callback.onResponse, with null on error; a successful pull
        // hands on its response as given.
        dataPuller.pullData(DataPuller.DataType.ACT, 40026, writer.url(40026), ProtocolData.Response_40026.class, null, null,
                new PullCallback<ProtocolData.Response_40026>() {
                    @Override
                    public void onPulled(int protocol, ProtocolData.Response_40026 response, DataPuller.PullResult result) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onError(int protocol, int errorCode, DataPuller.PullResult result) {
                        callback.onResponse(null);
                    }
                }, true);
    }

    /**
     * Loads the recommended books alone, as when the first request found none.
     */
    void loadRecommendList() {
        // Adapts the shared request to a ListCallback, where a null response becomes a null list,
        // the failure signal. It neither checks nor sets loadingRecommend, so each tap on the
        // empty view sends a request.
        final ListCallback callback = new RecommendListCallback(this);
        callback.onLoadStart();
        pullRecommendations(new RecommendCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onResponse(ProtocolData.Response_40026 response) {
                callback.onLoadFinished(response == null ? null : ReaderRecommendCallback.toBooks(response));
            }
        });
    }

    /**
     * Fills the recommendation pager with recommendBooks, perPage books a page; a tapped book opens
     * through its read link.
     */
    PagerLayout getPagerLayout(int perPage) {
        PagerLayout pager = (PagerLayout) find(R.id.recommend_pager);
        // Old pages are removed first so repeated calls do not add to them.
        pager.removeAllPages();
        LinearLayout page = null;
        // A null recommendBooks leaves the pager empty. perPage must be above 0, as i % 0 throws;
        // with perPage 3 and 7 books, pages start at 0, 3 and 6 and hold 3, 3 and 1 books.
        for (int i = 0; recommendBooks != null && i < recommendBooks.size(); i++) {
            if (i % perPage == 0) {
                page = new LinearLayout(this);
                page.setOrientation(LinearLayout.VERTICAL);
                // Each page is at least half the screen width.
                page.setMinimumWidth(getResources().getDisplayMetrics().widthPixels / 2);
                pager.addPage(page);
            }
            // Held final so each item's click listener opens its own book.
            final RecommendBookInfo book = recommendBooks.get(i);
            TextView item = new TextView(this);
            item.setPadding(16, 16, 16, 16);
            item.setText(book.bookName + " · " + book.authorName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.from(TextViewerActivity.this).open(null, book.readOnlineHref, null, null, true, 0L);
                }
            });
            page.addView(item);
        }
        return pager;
    }

    void handleReaderAction() {
        ActionRouter.from(this).open(null, commentAction, null, null, true, 0L);
    }

    boolean shouldAppendBookId() {
        return !TextUtils.isEmpty(chatBookId);
    }

    /**
     * A tap on the text opens or closes the settings menu and is claimed; other ids are not.
     */
    boolean handleMenuClick(int id) {
        if (id != R.id.read_view) {
            return false;
        }
        View menu = find(R.id.main_menu2);
        // Each tap on the text flips the menu between shown and hidden.
        boolean show = menu.getVisibility() != View.VISIBLE;
        menu.setVisibility(show ? View.VISIBLE : View.GONE);
        // The percent panel follows the menu, and the figure is getReadPercent() × 100 truncated,
        // so 0.456 shows 45%.
        find(R.id.ll_percent).setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) find(R.id.read_percent)).setText((int) (readView.getReadPercent() * 100) + "%");
        return true;
    }

    void setLightnessMode(boolean auto) {
        // Stores the mode, then ActivityHelper.refresh reapplies it to this screen.
        settingContent.setAutoBrightness(auto);
        ActivityHelper.refresh(this);
    }

    boolean isCustomBackground(int position) {
        // With 5 swatches, only position 5 is custom.
        return position == BACKGROUND_COLORS.length;
    }

    void selectBackground(boolean custom, int position) {
        // The position is stored even for the custom slot. If custom is chosen but no image is
        // saved, applyDayNight uses index 5 % 5 = 0, the first swatch.
        settingContent.setBackgroundIndex(position);
        // The mode comes from the position alone.
        settingContent.setBackgroundMode(isCustomBackground(position) ? 1 : 0);
        applyDayNight();
        ((BaseAdapter) backgroundAdapterView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Colours the reading area for the mode: the night colours, or the chosen swatch or custom
     * image by day.
     */
    void applyDayNight() {
        boolean night = settingContent.isNightMode();
        readView.getTextView().setTextColor(night ? NIGHT_TEXT : DAY_TEXT);
        ((TextView) find(R.id.btn_left)).setText(night ? R.string.day_mode : R.string.night_mode);
        // The image folder is only consulted in custom mode.
        File custom = settingContent.getBackgroundMode() == 1 ? customBackground() : null;
        // Night mode takes precedence over the custom image and the swatch.
        if (night) {
            readView.setBackgroundColor(NIGHT_BACKGROUND);
        } else if (custom != null) {
            readView.setBackground(new BitmapDrawable(getResources(), custom.getAbsolutePath()));
        } else {
            // The modulo keeps any stored index inside the swatch array.
            readView.setBackgroundColor(BACKGROUND_COLORS[settingContent.getBackgroundIndex() % BACKGROUND_COLORS.length]);
        }
    }

    /**
     * The newest saved custom background, or null.
     */
    File customBackground() {
        File dir = BackgroundChooseActivity.backgroundDir(this);
        // list returns null when the folder is missing or unreadable, which gives null like an
        // empty folder.
        String[] names = dir.list(new DirectoryFilter(this));
        if (names == null || names.length == 0) {
            return null;
        }
        // Picks the last name in string order: of a.png and b.png it returns b.png.
        Arrays.sort(names);
        return new File(dir, names[names.length - 1]);
    }

    void refreshSettingPanel() {
        fontSizeView.setText(String.valueOf(settingContent.getFontSize()));
        // The seek bar starts at the saved brightness, not the window's current one.
        brightnessSeekBar.setProgress(brightnessHelper.getBrightness());
        ((BaseAdapter) backgroundAdapterView.getAdapter()).notifyDataSetChanged();
    }

    void refreshReadView() {
        // The one-argument setTextSize treats the setting as sp, so it scales with the system font
        // size.
        readView.getTextView().setTextSize(settingContent.getFontSize());
    }

    /**
     * The colour swatches, then the custom image slot; the chosen one is marked.
     */
    class BackgroundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One slot per swatch plus the custom image slot.
            return BACKGROUND_COLORS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // Both the item and its id are just the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse is safe because every view this adapter makes is a TextView.
            TextView swatch = convertView == null ? new TextView(TextViewerActivity.this) : (TextView) convertView;
            swatch.setMinHeight(ClickGuard.dipToPx(40));
            swatch.setTextColor(DAY_TEXT);
            // The custom slot has no colour of its own, so it shows grey.
            swatch.setBackgroundColor(isCustomBackground(position) ? 0xFFBDBDBD : BACKGROUND_COLORS[position]);
            String label = isCustomBackground(position) ? getString(R.string.custom_background) : "";
            // The chosen slot gets a check mark, e.g. index 2 marks the third swatch, and a chosen
            // custom slot shows its label plus the mark.
            swatch.setText(position == settingContent.getBackgroundIndex() ? label + "✓" : label);
            // The tag carries the position for the click listeners set below.
            swatch.setTag(position);
            swatch.setOnClickListener(new ItemClickListener(TextViewerActivity.this));
            swatch.setOnLongClickListener(new ItemLongClickListener(TextViewerActivity.this));
            return swatch;
        }
    }
}
