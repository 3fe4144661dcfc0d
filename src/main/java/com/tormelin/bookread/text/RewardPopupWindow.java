/*
 * Shows a bottom popup for rewarding a book with gifts. The constructor inflates the layout,
 * gathers its views in RewardViews, dims a DimmableActivity host, attaches the pager adapter and
 * starts the gift-list request. The request's callback fills the pager and selects a gift. Gifts
 * are split into pages of gridColumnCount cells, each page a GridView tagged with gridTag(page),
 * so a global gift index maps to page index / gridColumnCount and cell index % gridColumnCount.
 * selectedIndex is shared by the grid adapters, AmountTextWatcher, GiftGridClickHandler and
 * sendGift, and the send callback updates counts and the balance afterward.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tormelin.DimmableActivity;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.PagerIndicator;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickGuard;
import com.tormelin.zone.ndaction.ActionRouter;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionBuilder;
import com.unlimit.ulreader.R;

import java.util.List;

public class RewardPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final int DEFAULT_GRID_COLUMNS = 6;

    /**
     * Holds the popup's views and the pricing state. totalPrice is the coin cost of the current
     * count; balance is the coin balance written by setBalance.
     */
    class RewardViews {
        /**
         * Points at the enclosing popup so the top-level listeners given this holder can reach the
         * popup's state.
         */
        final RewardPopupWindow popup = RewardPopupWindow.this;
        TextView chargeText, balanceText, needText, sendButton;
        View root;
        View loading;
        View rechargeButton;
        View mainLayout;
        View reduceButton, addButton;
        EditText countInput;
        ViewPager giftPager;
        PagerIndicator pageIndicator;
        ImageView avatar;

        GiftPagerAdapter pagerAdapter;
        /**
         * balance starts at -1 until the gift-list response supplies the real value.
         */
        int totalPrice, balance = -1;

        private RewardViews() {
        }

        public void bindViews(View root) {
            balanceText = (TextView) root.findViewById(R.id.read_reward_balance);
            loading = root.findViewById(R.id.loading);
            chargeText = (TextView) root.findViewById(R.id.charge_text);
            countInput = (EditText) root.findViewById(R.id.et_num);

            avatar = (ImageView) root.findViewById(R.id.id_head);
            this.root = root.findViewById(R.id.root);
            mainLayout = root.findViewById(R.id.ll_main);
            sendButton = (TextView) root.findViewById(R.id.id_send);
            needText = (TextView) root.findViewById(R.id.id_need);
            rechargeButton = root.findViewById(R.id.recharge);

            reduceButton = root.findViewById(R.id.id_reduce);
            addButton = root.findViewById(R.id.id_add);

            giftPager = (ViewPager) root.findViewById(R.id.gifts_wrapper);
            pageIndicator = (PagerIndicator) root.findViewById(R.id.gifts_indic);
            // bind events
            giftPager.setOnPageChangeListener(new PagerPageListener(this));
            countInput.addTextChangedListener(new AmountTextWatcher(this));
            countInput.setOnFocusChangeListener(new HideKeyboardOnBlurListener(this));
        }

        /**
         * Keeps the balance, which GiftSendCallback reads back and reduces by totalPrice after a
         * successful send.
         */
        public void setBalance(int balance) {
            this.balance = balance;
            balanceText.setText(buildBalanceText(context, this.balance));
        }
    }

    public String bookId;
    /**
     * Base for page tags; gridTag adds the page index, so pages are tagged base, base + 1, and so
     * on.
     */
    private final int gridTagBase = -55849489;
    Context context;
    RewardViews views;
    IDrawablePullover imageLoader;
    /**
     * Index into the full gift list, -1 when nothing is selected; set by selectGift and
     * GiftGridClickHandler.
     */
    int selectedIndex = -1;
    /**
     * Index of the first gift with id 6, set by GiftListCallback and used by GiftSendCallback to
     * adjust that gift's count.
     */
    int ticketGiftIndex = -1;
    /**
     * Gifts per pager page, read from a resource; every page is one grid holding up to this many
     * cells.
     */
    private final int gridColumnCount;
    private DataPuller dataPuller;

    public RewardPopupWindow(Context context, String bookId) {
        super(context);
        this.setFocusable(true);
        this.bookId = bookId;
        this.context = context;
        this.dataPuller = new DataPuller();
        this.imageLoader = DrawablePullerFactory.create();
        View root = LayoutInflater.from(context).inflate(R.layout.detail_present_layout, null);
        setContentView(root);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.Recharge_popupwindow);
        // On older Android versions a PopupWindow dismisses on outside touches only when it has a
        // background, so an empty drawable is set alongside setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Lets the soft keyboard open for the count field and resize the window instead of
        // covering it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 每页样式数量配置
        gridColumnCount = context.getResources().getInteger(R.integer.chapterreward_grid_count);
        // Views are bound before the adapter exists; the listeners registered there only reach the
        // adapter once a gift is selected.
        views = new RewardViews();
        views.bindViews(root);
        // 调整主菜单透明度
        if (this.context instanceof DimmableActivity) {
            ((DimmableActivity) this.context).setAlpha(128);
        }
        // Undoes the dimming above when the popup closes.
        setOnDismissListener(new DismissAlphaListener(this));
        // The adapter must be in place before loadGifts, because GiftListCallback writes the
        // received gifts into views.pagerAdapter.
        views.pagerAdapter = new GiftPagerAdapter(this.context, imageLoader);
        views.giftPager.setAdapter(views.pagerAdapter);
        // 数据加载
        loadGifts(views, dataPuller);
        loadUserAvatar();
        // 绑定点击事件,以View.OnClickListener接口实现
        bindClickListeners(views.chargeText, views.root, views.countInput, views.sendButton,
                views.reduceButton, views.addButton);
    }

    private void bindClickListeners(View... clickables) {
        for (View v : clickables) {
            v.setOnClickListener(this);
        }
    }

    /**
     * 显示用户头像
     */
    public void loadUserAvatar() {
        UserSession session = new UserSessionBuilder().build();
        // Nothing is requested without a session or when its avatar URL is empty.
        if (session != null) {
            SessionManager.refreshSession(session);
            if (!TextUtils.isEmpty(session.getAvatarUrl())) {
                // Sizes are given in dp and converted with the display density: at density 2.0,
                // 50dp becomes 100 px and 5dp becomes 10 px; the int cast truncates fractions.
                imageLoader.pullForImageView(session.getAvatarUrl(), R.drawable.big_avatar_frame,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                                context.getResources().getDisplayMetrics()), (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context
                                        .getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context
                                .getResources().getDisplayMetrics()), views.avatar);
            }
        }
    }

    public CharSequence buildBalanceText(Context context, int balance) {
        String balanceNumber = String.valueOf(balance);
        String format = balanceNumber + context.getString(R.string.present_yuebi);
        SpannableString rawText = new SpannableString(format);
        // Only the digits get the highlight colour, and the unit string after them keeps the
        // view's colour; for balance 250 the span covers characters 0 to 3.
        rawText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0,
                balanceNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return rawText;
    }

    /**
     * 显示阅读打赏菜单（menu）
     */
    public void show() {
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // popup is anchored to the bottom of its decor view.
        Activity activity = (Activity) context;
        View parent = activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public Object gridTag(int index) {
        // Returns a boxed Integer; findViewWithTag compares tags with equals, so a new box still
        // matches the tag set in instantiateItem.
        return gridTagBase + index;
    }

    /**
     * Validates the selection and count, then requests action 40019 with the book id, gift id,
     * count and an empty message; GiftSendCallback handles the outcome.
     */
    private void sendGift() {
        //requirement: input number > 0
        if (selectedIndex < 0 || selectedIndex > views.pagerAdapter.gifts.size()) {
            return;
        }
        int count;
        try {
            count = Integer.valueOf(views.countInput.getText().toString());
            // A zero or negative count, or text that is not a number, sends nothing and shows
            // nothing.
            if (count <= 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        //获取礼物对象
        ProtocolData.BookGiftInfo gift = views.pagerAdapter.getGift(selectedIndex);
        //send present
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("GiftId", gift.id);
        netWriter.append("Num", count);
        netWriter.append("Msg", "");
        String url = netWriter.url(40019);
        try {
            // The callback carries this gift and count, so it can adjust leftCount for exactly
            // what was sent.
            dataPuller.pullData(DataPuller.DataType.ACT, 40019, url, ProtocolData.Response_40006.class, null, null, new GiftSendCallback(this, gift, count), true);
        } catch (Exception e) {
        }
    }

    private void loadGifts(RewardViews views, DataPuller dataPuller) {
        // Shows the loading view, which only GiftListCallback hides, and only on a successful
        // response; then requests action 40018.
        views.loading.setVisibility(View.VISIBLE);
        GiftListCallback listener = new GiftListCallback(this, views);
        String url = MetaDetailHelper.getUrl(40018, null);
        dataPuller.pullData(DataPuller.DataType.ACT, 40018, url, ProtocolData.Response_40018.class, null, null, listener, true);
    }

    /**
     * Marks pos selected, redraws its cell, then replays a tap on it so GiftGridClickHandler
     * resets the count to 1; because selectedIndex already equals pos, the handler just redraws
     * the same cell again.
     */
    public void selectGift(int pos) {
        this.selectedIndex = pos;
        refreshGridItem(selectedIndex);
        clickGridItem(selectedIndex);
    }

    Toast toast = null;

    /**
     * 点击事件触发处理，通过id来设置具体的处理逻辑.
     *
     * @param v 事件源控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                dismiss();
                break;
            case R.id.charge_text:
                ActionRouter.from((Activity) context).openRecharge();
                break;
            case R.id.id_reduce:
                adjustCount(false);
                break;
            case R.id.id_add:
                adjustCount(true);
                break;
            case R.id.id_send:
                // Clicks on the send button closer than 1000 ms apart, as judged by ClickGuard for
                // this id, are dropped.
                if (!ClickGuard.isClickAllowed(v.getId(), 1000)) {
                    break;
                }
                sendGift();
                break;
            case R.id.et_num:
                views.countInput.requestFocus();
                break;

        }
    }

    /**
     * 加减礼物数量
     *
     * @param incr true表示增长，否则为递减
     */
    public void adjustCount(boolean incr) {
        try {
            // An empty field throws NumberFormatException here, so both buttons do nothing until a
            // number is entered.
            int count = Integer.valueOf(views.countInput.getText().toString());
            //incrase or decrease count
            if (incr) {
                count = count + 1;
            } else {
                count = count - 1;

            }
            // The new value is written only if it stays non-negative: at 0, reduce would give -1,
            // so the field keeps 0. Writing the text fires AmountTextWatcher, which recomputes the
            // price.
            if (count >= 0) {
                views.countInput.setText("" + count);
            }
            // Keeps the cursor after the last digit, for example at 2 for a count of 12.
            views.countInput.setSelection(views.countInput.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭键盘
     */
    public void hideKeyboard() {
        views.countInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies the popup window whose keyboard is hidden.
        inputManager.hideSoftInputFromWindow(views.countInput.getWindowToken(), 0);
    }

    public void refreshGridItem(int pos) {
        // Maps a global gift index to its page: with 6 gifts per page, index 10 lies on page 10 /
        // 6 = 1. A page the pager has not instantiated yields null and is skipped; its cells read
        // selectedIndex when they are next drawn.
        GridView gv = (GridView) views.giftPager.findViewWithTag(gridTag(pos
                / gridColumnCount));
        refreshItem(gv, pos);
    }

    public void refreshItem(GridView gv, int pos) {
        if (gv != null) {
            // Grid adapters are only ever GiftGridAdapter, as set in instantiateItem; it rebinds
            // the cell in place.
            GiftGridAdapter adapter = (GiftGridAdapter) gv.getAdapter();
            adapter.refreshItem(pos, gv);
        }
    }

    public void clickGridItem(int pos) {
        GridView gv = (GridView) views.giftPager.findViewWithTag(gridTag(pos
                / gridColumnCount));
        // A page with no view yet has no listener; its cells read selectedIndex when drawn.
        AdapterView.OnItemClickListener listener = gv == null ? null : gv.getOnItemClickListener();
        if (listener != null) {
            // The page's listener adds its offset, so it takes the position within the page.
            listener.onItemClick(null, null, pos % gridColumnCount, pos);
        }
    }

    // shifts the page-local grid position to the index in the whole gift list
    abstract class OffsetItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Global index of the page's first gift, equal to that page's fromIndex.
         */
        public int offset;

        public OffsetItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onGiftClick(parent, view, offset + position);
        }

        abstract void onGiftClick(AdapterView<?> parent, View view, int position);
    }

    public class GiftItemHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView discount;
        RelativeLayout discountLayout;
        RelativeLayout root;
        TextView leftCount;

        /**
         * Sets the image's bottom padding to 10 px and its height to 57dp before caching the text
         * and layout children.
         */
        void bindViews(View v) {
            image = (ImageView) v.findViewById(R.id.present_img);
            image.setPadding(0, 0, 0, 10);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                    .getLayoutParams();
            params.height = ClickGuard.dipToPx(57.0F);
            image.setLayoutParams(params);
            image.requestLayout();
            name = (TextView) v.findViewById(R.id.tv_present_name);
            price = (TextView) v.findViewById(R.id.present_price);
            discount = (TextView) v.findViewById(R.id.present_discount);
            discountLayout = (RelativeLayout) v.findViewById(R.id.rt_discount);
            leftCount = (TextView) v.findViewById(R.id.present_left);
            root = (RelativeLayout) v.findViewById(R.id.present_root);
        }
    }

    /**
     * Adapter for one page's grid. gifts is that page's sublist, and offset is the global index of
     * its first gift, so offset + position is the index that selectedIndex and the pager adapter's
     * getGift use.
     */
    class GiftGridAdapter extends BaseAdapter {

        private List<BookGiftInfo> gifts = null;
        private Context context = null;
        private int selected = -1;
        private IDrawablePullover imageLoader = null;
        private int offset = 0;

        public GiftGridAdapter(Context context, IDrawablePullover imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public GiftGridAdapter(Context context, IDrawablePullover imageLoader, int offset) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.offset = offset;
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        /**
         * Returns null instead of throwing when position is outside the page's list or no list is
         * set.
         */
        public BookGiftInfo getGift(int position) {
            if (gifts != null && position >= 0 && position < gifts.size()) {
                return gifts.get(position);
            } else {
                return null;
            }
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelected(int index) {
            if (index < 0 || index >= getCount()) {
                selected = -1;
            } else {
                selected = index;
            }
        }

        public int getSelected() {
            return selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the page list without a null check, so setGifts must be called before the
            // adapter is attached, as instantiateItem does.
            BookGiftInfo gift = gifts.get(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_chapter_reward_present_type,
                        null);
            }
            GiftItemHolder itemHolder;
            // A holder is reused only if the view's tag already holds one; otherwise a new holder
            // binds the view's children.
            if (convertView.getTag() instanceof GiftItemHolder) {
                itemHolder = (GiftItemHolder) convertView.getTag();
            } else {
                itemHolder = new GiftItemHolder();
                itemHolder.bindViews(convertView);
            }
            itemHolder.name.setVisibility(View.GONE);
            itemHolder.price.setVisibility(View.GONE);
            // Selection is global: the cell compares its global index with the popup's
            // selectedIndex, not with this adapter's selected field.
            if (offset + position == selectedIndex) {
                itemHolder.root.setBackgroundResource(R.drawable.detail_present_bg_sel);
            } else {
                itemHolder.root.setBackgroundResource(R.drawable.detail_present_bg_unsel);
            }
            itemHolder.image.setTag(offset + position);
            loadImage(itemHolder.image, gift.imgSrc);
            // Discounts 1 to 9 are shown as the number followed by the discount label; any other
            // value hides the badge.
            if (gift.discount > 0 && gift.discount < 10) {
                itemHolder.discountLayout.setVisibility(View.VISIBLE);
                itemHolder.discount.setText(gift.discount
                        + RewardPopupWindow.this.context.getResources().getString(R.string.present_discount));
            } else {
                itemHolder.discountLayout.setVisibility(View.GONE);
            }
            // Also requests the large image, with no target view.
            imageLoader.loadImage(gift.bigImgSrc, null);
            setCountText(itemHolder.leftCount, gift.leftCount);
            return convertView;
        }

        public void refreshItem(int pos, ViewGroup parent) {
            // Takes a global index and redraws only if it falls on this page: with offset 6 and 6
            // per page, index 8 rebinds child 2 by passing it as convertView.
            if (pos >= offset && pos < offset + gridColumnCount) {
                this.getView(pos - offset, parent.getChildAt(pos - offset), parent);
            }
        }

        public void setCountText(TextView text, int count) {
            if (count > 0) {
                text.setVisibility(View.VISIBLE);
                // Counts above 999 are capped in the text, so 1500 shows as 999+; zero or negative
                // hides the label.
                text.setText(count > 999 ? "999+" : "" + count);
            } else {
                text.setVisibility(View.GONE);
            }
        }

        public void loadImage(ImageView view, String url) {
            if (view != null && imageLoader != null)
                imageLoader.pullForImageView(url, view);
        }
    }

    /**
     * Pages the gift list into grids of gridColumnCount gifts; gifts stays null until
     * GiftListCallback supplies it, and getCount is 0 until then.
     */
    class GiftPagerAdapter extends PagerAdapter {
        final RewardPopupWindow popup = RewardPopupWindow.this;
        private IDrawablePullover imageLoader = null;
        public List<BookGiftInfo> gifts = null;
        private Context context = null;

        public GiftPagerAdapter(Context context, IDrawablePullover imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
        }

        public BookGiftInfo getGift(int position) {
            // Unlike GiftGridAdapter.getGift there is no range check, so an index outside the list
            // makes List.get throw.
            return gifts.get(position);
        }

        public void setGifts(List<BookGiftInfo> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Rounds up so a partial last page still counts: 13 gifts at 6 per page give
            // ceil(2.17) = 3 pages.
            return gifts == null ? 0 : (int) Math
                    .ceil((float) gifts.size() / gridColumnCount);
        }

        @Override
        public boolean isViewFromObject(View layout, Object object) {
            return layout == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The indicator is resized on every data change and hidden when all gifts fit on one
            // page.
            int pages = this.getCount();
            views.pageIndicator.setCount(pages);
            if (pages > 1) {
                views.pageIndicator.setVisibility(View.VISIBLE);
            } else {
                views.pageIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int fromIndex = position * gridColumnCount, toIndex = (position + 1)
                    * gridColumnCount;
            // Clamps the last page: with 13 gifts and 6 per page, page 2 spans 12 to 18, cut to
            // 13, so it holds one gift.
            toIndex = toIndex > gifts.size() ? gifts.size() : toIndex;
            // The sublist shares its gift objects with the full list, so leftCount changes made
            // through the pager adapter show in this page's cells.
            List<BookGiftInfo> itemGifts = gifts.subList(fromIndex, toIndex);

            View gridLayout = View.inflate(context, R.layout.item_chapter_reward_present_grid,
                    null);
            final GridView gridGift = (GridView) gridLayout.findViewById(R.id.gv_gifts);
            GiftGridAdapter adapter = new GiftGridAdapter(context, imageLoader, fromIndex);
            adapter.setGifts(itemGifts);
            // The tag lets refreshGridItem and clickGridItem find this page's grid by page number.
            gridGift.setTag(gridTag(position));
            gridGift.setAdapter(adapter);
            // The handler adds fromIndex, turning a cell position into a global gift index.
            gridGift.setOnItemClickListener(new GiftGridClickHandler(this, fromIndex));
            container.addView(gridLayout);
            // The layout itself is the page key, which isViewFromObject matches by identity.
            return gridLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Once a page is removed, findViewWithTag no longer finds it, so refreshes for its
            // gifts are skipped until it is instantiated again.
            container.removeView((View) object);
        }
    }
}
