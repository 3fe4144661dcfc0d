/*
 * Loads one chapter from the server's /api/chapter endpoint by book id and chapter index, then
 * acts on the answer's resultState. onCreate fixes bookId, chapterIndex and siteId once, and
 * pullChapter reuses them on every request. A served chapter is written to a text file, recorded
 * through WebBookDbManager and passed to TextViewerActivity. A NEED_BUY answer opens
 * BuyChapterPopup, whose buy option runs the chosen href through ActionRouter and calls
 * pullChapter again on success. The popup field is the shared state: once it is set, errors no
 * longer finish the activity, and a served chapter dismisses the popup instead of calling finish.
 */
package com.tormelin.zone.novelzone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tormelin.AppUrls;
import com.tormelin.DimmableActivity;
import com.tormelin.bookread.text.BuyChapterPopup;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.bookstore.RewardParams;
import com.tormelin.zone.ndaction.ActionRouter;
import com.tormelin.zone.ndaction.NdActionUtil;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.unlimit.ulreader.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads one online chapter, named by a readbyte action (extra code_visit_url) or by the extras
 * bookId, siteId and chapterIndex. A chapter the server gives is saved and opened in the text
 * reader; one that must be bought first shows the purchase popup, and this screen closes with it.
 */
public class TROChapterActivity extends DimmableActivity {
    /**
     * The resultState that opens the purchase popup instead of the reader.
     */
    public static final int NEED_BUY = 10020;
    /**
     * bookId, siteId and chapterIndex are set only in onCreate and then used by every pull, by the
     * file path and by the extras for the reader.
     */
    String bookId;
    String siteId;
    int chapterIndex;
    /**
     * Stays null until the first NEED_BUY answer; error handling and the reader launch both check
     * it.
     */
    BuyChapterPopup popup;
    /**
     * One puller for the activity, because pullChapter runs again after each successful purchase.
     */
    private final DataPuller dataPuller = new DataPuller();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare ProgressBar is the whole screen while the chapter loads; any other view comes
        // from the popup.
        setContentView(new ProgressBar(this));
        Intent intent = getIntent();
        // parse gives null for a missing extra, for text that is not an ndaction and for any other
        // action name, and in each of those cases the else branch reads the extras instead.
        NdActionUtil.ReadByteNdAction readByte = NdActionUtil.ReadByteNdAction.parse(intent.getStringExtra("code_visit_url"));
        if (readByte != null) {
            Uri uri = Uri.parse(readByte.getUrl());
            bookId = uri.getQueryParameter("bookid");
            chapterIndex = Integer.parseInt(uri.getQueryParameter("chapterindex"));
        } else {
            bookId = intent.getStringExtra("bookId");
            chapterIndex = intent.getIntExtra("chapterIndex", 0);
        }
        // Both paths take siteId only from the extra and fall back to "web", so a readbyte start
        // with no siteId extra saves the chapter under "web".
        siteId = intent.getStringExtra("siteId") == null ? "web" : intent.getStringExtra("siteId");
        pullChapter();
    }

    void pullChapter() {
        // The host always comes from SERVER_BASE_URL. Only bookId is encoded. For book 1001 and
        // index 2 the URL ends in /api/chapter?bookid=1001&chapterindex=2.
        String url = AppUrls.SERVER_BASE_URL + "/api/chapter?bookid=" + Uri.encode(bookId) + "&chapterindex=" + chapterIndex;
        dataPuller.pullData(DataPuller.DataType.ACT, 0, url, ProtocolData.Response_Chapter.class, null, null,
                new PullCallback<ProtocolData.Response_Chapter>() {
                    @Override
                    public void onPulled(int protocol, ProtocolData.Response_Chapter response, DataPuller.PullResult result) {
                        // 10000 leads to openInReader, which reads content and the chapter ids
                        // from this answer.
                        if (response.resultState == 10000) {
                            openInReader(response);
                        } else if (response.resultState == NEED_BUY) {
                            // Another NEED_BUY answer while the popup already exists changes
                            // nothing, so a second popup is never stacked on top.
                            if (popup == null) {
                                showBuyPopup();
                            }
                        } else {
                            // Any other state shows the server's errMsg and closes the screen.
                            ToastUtil.show(response.errMsg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int protocol, int errorCode, DataPuller.PullResult result) {
                        ToastUtil.show(R.string.network_error);
                        // With the popup open, the user is still on it and can try again, so only
                        // the toast appears. Without the popup, nothing else is shown, so the
                        // screen closes.
                        if (popup == null) {
                            finish();
                        }
                    }
                }, true);
    }

    private void openInReader(ProtocolData.Response_Chapter chapter) {
        try {
            // For book 1001 and chapter 2 this is books/1001/2.txt under the app's files
            // directory. Reading the same chapter again overwrites the file.
            File file = new File(getFilesDir(), "books/" + bookId + "/" + chapterIndex + ".txt");
            // The result of mkdirs is ignored. If the folder is missing, the failure shows up as
            // an exception from Files.write and is handled below.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), chapter.content.getBytes(StandardCharsets.UTF_8));
            DbWebChapter row = new DbWebChapter();
            row.filePath = file.getAbsolutePath();
            row.webChp = new DbWebChapter.WebChapter(chapter.chapterId, chapter.source, chapter.mainChapterId);
            row.audioUrl = chapter.audioUrl;
            // The row is keyed by bookId, siteId and chapterIndex, which are the same three values
            // given to TextViewerActivity below.
            WebBookDbManager.getInstance().saveChapter(bookId, siteId, chapterIndex, row);
        } catch (Exception e) {
            ToastUtil.show(R.string.network_error);
            finish();
            return;
        }
        // chapterCount is taken from the answer. For the test's book 1001 the reader receives 4.
        startActivity(new Intent(this, TextViewerActivity.class).putExtra("bookId", bookId).putExtra("siteId", siteId)
                .putExtra("chapterIndex", chapterIndex).putExtra("chapterCount", chapter.chapterCount));
        // After a purchase only the popup is dismissed here; with no popup the activity finishes
        // itself.
        if (popup != null) {
            popup.dismiss();
        } else {
            finish();
        }
    }

    private void showBuyPopup() {
        // Each price option in the popup carries its MulityWMLInfo as the view tag. The option's
        // href is the action that ActionRouter runs, with reward parameters built from this book
        // and chapter.
        View.OnClickListener buy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolData.MulityWMLInfo option = (ProtocolData.MulityWMLInfo) v.getTag();
                ActionRouter.executeAction(TROChapterActivity.this, option.href,
                        RewardParams.create("", bookId, chapterIndex), null, new ReaduserdoNdAction.ReadUserDoListener() {
                            @Override
                            public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
                                // A successful purchase fetches the same chapter again; if the
                                // server now serves it, openInReader dismisses the popup.
                                pullChapter();
                            }

                            @Override
                            public void onReadUserDoFail(ProtocolData.Response_7001 response) {
                                // A null response is shown as a network error, otherwise the
                                // server's errMsg is shown. In both cases the popup stays open for
                                // another try.
                                if (response == null) {
                                    ToastUtil.show(R.string.network_error);
                                } else {
                                    ToastUtil.show(response.errMsg);
                                }
                            }
                        });
            }
        };
        View.OnClickListener charge = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge button only opens the recharge screen; buying still happens through
                // the buy listener.
                ActionRouter.from(TROChapterActivity.this).openRecharge();
            }
        };
        // popup is assigned before show, so an answer that arrives while the popup is up already
        // sees it as set.
        popup = new BuyChapterPopup(this, bookId, buy, charge, chapterIndex, false, null, null);
        popup.show();
    }
}
