/*
 * Builds a bottom sheet for buying chapters of one book. The constructor inflates and binds the
 * views, dims a DimmableActivity host, fills the header texts and avatar, and starts a pull of
 * protocol 10111 that ChapterPriceCallback uses to fill prices, balance and auto-buy state. It
 * then preselects one price button. A price click stores the clicked button as the confirm
 * button's tag. Confirm sends that button to buyListener when the button's tag is a MulityWMLInfo,
 * and to chargeListener otherwise. On dismiss, BuyChapterDismissListener reports the auto-buy
 * setting and releases the callback.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppUrls;
import com.tormelin.DimmableActivity;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickGuard;
import com.tormelin.zone.bookstore.RewardParams;
import com.tormelin.zone.ndaction.ActionRouter;
import com.tormelin.zone.ndaction.NdActionUtil;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionBuilder;
import com.tormelin.zone.style.DetailUrlHelper;
import com.unlimit.ulreader.R;

import java.util.ArrayList;

public class BuyChapterPopup extends PopupWindow implements View.OnClickListener{

	/**
	 * Bound in the constructor before any method that touches views runs; ChapterPriceCallback
	 * also writes into it.
	 */
	ViewHolder holder;
	View.OnClickListener buyListener;
	View.OnClickListener chargeListener;
	Context context;
	/**
	 * Caller-supplied prices; when non-empty, ChapterPriceCallback shows these instead of the
	 * server's list, both on success and on error.
	 */
	ArrayList<ProtocolData.MulityWMLInfo>priceList;
	private int chapterIndex;
    /**
     * Index into holder.priceButtons (order one, two, three, four, five), so the constructor
     * starts with twoButton selected.
     */
    private int selectedIndex = 1;

	private String bookId;
	private String dataJson ;
    private boolean vipMode;
    private String tipText;
	/**
	 * releaseCallback sets this field to null, but loadChapterInfo has already handed the object
	 * to dataPuller.
	 */
	PullCallback<ProtocolData.Response_10111> pullCallback = new ChapterPriceCallback(this);

	private DataPuller dataPuller;
	private IDrawablePullover headPuller;



	/**
	 * context must be an Activity, because show(), chargeByRead() and several onClick branches
	 * cast it.
	 */
	public BuyChapterPopup(Context context, String bookId ,View.OnClickListener buyListener,View.OnClickListener chargeListener,int chapterIndex,boolean vipMode,String tipText, ArrayList<ProtocolData.MulityWMLInfo>priceList){
		super(context);
		setFocusable(true);
		this.bookId = bookId;
		this.context = context;
		this.buyListener = buyListener;
		this.chargeListener = chargeListener;
		this.chapterIndex = chapterIndex;
		this.vipMode = vipMode;
        this.tipText = tipText;
		this.priceList = priceList;
		dataPuller = new DataPuller();
		headPuller = DrawablePullerFactory.create();



		 View view = LayoutInflater.from(context).inflate(R.layout.store_buy_bookchapter, null);
		setContentView(view);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.Recharge_popupwindow);
		// A non-null background is what lets the outside-touchable setting dismiss the window on
		// older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Half-dims the host while the sheet is open; BuyChapterDismissListener sets the alpha
		// back to 0.
		if (this.context instanceof DimmableActivity){
			((DimmableActivity)(this.context)).setAlpha(128);
		}
		
		this.setOnDismissListener(new BuyChapterDismissListener(this));
		// Order matters: the holder must be bound before initTexts, loadChapterInfo (whose
		// callback writes into holder) and loadHead. Clicks must be bound before the performClick
		// below, or it would not reach onClick.
		holder = new ViewHolder();
		holder.bindViews(view);
		initTexts();
		loadChapterInfo();
		loadHead();
		bindClicks();

		// Runs the onClick price branch, so a confirm tap works without the user picking a price
		// first.
		holder.priceButtons.get(selectedIndex).performClick();
	}

	private void bindClicks() {
		holder.rootView.setOnClickListener(this);
		holder.chargeText.setOnClickListener(this);
        holder.confirmButton.setOnClickListener(this);
		holder.oneButton.setOnClickListener(this);
		holder.twoButton.setOnClickListener(this);
		holder.threeButton.setOnClickListener(this);
		holder.fourButton.setOnClickListener(this);
		holder.fiveButton.setOnClickListener(this);
		holder.autoBuyButton.setOnClickListener(this);
        holder.vipCenterButton.setOnClickListener(this);
    }
	/**
	 * Requests protocol 10111 for this book with ExcType 0. It passes any cached response JSON to
	 * pullData along with the callback.
	 */
	private void loadChapterInfo() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookID", bookId);
        netWriter.append("ExcType", 0);
		String url = netWriter.url(10111);
		// The cache is looked up by the URL parsed back out of a readbyte action built around the
		// request URL.
		NdActionUtil.ReadByteNdAction readByteNdAction = NdActionUtil.ReadByteNdAction.parse("ndaction:readbyte(" + url + ")");
		// If the cache lookup throws NullPointerException, dataJson stays null and the network
		// pull below still runs.
		try{
			dataJson = dataPuller.getCache(DataPuller.DataType.ACT,10111,null,readByteNdAction.getUrl(),ProtocolData.Response_10111.class);
		}catch (NullPointerException exception){
			exception.printStackTrace();
		}
        try {
			dataPuller.pullData(DataPuller.DataType.ACT, 10111, url,ProtocolData.Response_10111.class, null, dataJson, pullCallback,true);
        }catch (NullPointerException exception){
            exception.printStackTrace();
        }
    }

	/**
	 * Anchors to the Activity's decor view, so this must be called while that window is attached.
	 */
	public void show(){
		showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	public void releaseCallback(){
		pullCallback = null;
	}

	class ViewHolder{

		View oneButton;
		View twoButton;
		View threeButton;

		View fourButton;
		View fiveButton;
        View vipCenterButton;

		TextView priceText30;
		TextView tipText30;

		TextView priceText40;
		TextView tipText40;

		TextView priceText100;
		TextView tipText100;

		TextView cannotTipText;

		/**
		 * Positions 0 to 4 hold one to five; selectedIndex and the onClick loop depend on this
		 * order.
		 */
		ArrayList<View> priceButtons = new ArrayList<View>();
		TextView chargeText;
		TextView balanceText;
		View rootView;
		
		//head
		ImageView headImage;
		TextView titleText;
		TextView descText;
		TextView confirmButton;
		TextView autoBuyButton;
		LinearLayout buyChapterLayout;
		LinearLayout remainChapterLayout;
		/**
		 * Buy layout, remaining-chapter layout and filler view, which refreshVisibility shows or
		 * hides as a group in VIP mode.
		 */
		View[] buttonArray = new View[3];

		RelativeLayout cannotBuyLayout;
		
		public void bindViews(View view)
		{
			oneButton = view.findViewById(R.id.one);
			twoButton = view.findViewById(R.id.two);
			threeButton = view.findViewById(R.id.three);
			fourButton = view.findViewById(R.id.four);
			fiveButton = view.findViewById(R.id.five);
            vipCenterButton = view.findViewById(R.id.vip_member_center);
			priceText30 = (TextView)view.findViewById(R.id.id_text_30);
			tipText30 = (TextView)view.findViewById(R.id.id_tip_30);
			priceText40 = (TextView)view.findViewById(R.id.id_text_40);
			tipText40 = (TextView)view.findViewById(R.id.id_tip_40);
			priceText100 = (TextView)view.findViewById(R.id.id_text_100);
			tipText100 = (TextView)view.findViewById(R.id.id_tip_100);
			chargeText = (TextView)view.findViewById(R.id.charge_text);
			balanceText =  (TextView)view.findViewById(R.id.read_reward_balance);
			rootView = view.findViewById(R.id.root);
			
			headImage = (ImageView)view.findViewById(R.id.head);
			titleText = (TextView)view.findViewById(R.id.title);
			descText = (TextView)view.findViewById(R.id.id_des);
			confirmButton = (TextView)view.findViewById(R.id.comfire);
			autoBuyButton = (TextView)view.findViewById(R.id.id_autobuy);
			buyChapterLayout = (LinearLayout)view.findViewById(R.id.ll_buychapter);
			remainChapterLayout = (LinearLayout)view.findViewById(R.id.ll_remain_chapter);

			buttonArray[0] = buyChapterLayout;
			buttonArray[1] = remainChapterLayout;
			buttonArray[2] = view.findViewById(R.id.fill_view);
			cannotBuyLayout =  (RelativeLayout) view.findViewById(R.id.rl_cannot_buy);
			cannotTipText = (TextView) view.findViewById(R.id.cannot_tip);

			// A RewardParamsItem is not a MulityWMLInfo, so confirming with fiveButton selected
			// goes to chargeListener.
			fiveButton.setTag(new RewardParams.RewardParamsItem(0));
			priceButtons.add(oneButton);
			priceButtons.add(twoButton);
			priceButtons.add(threeButton);


			// fourButton carries a fixed MulityWMLInfo with value "-1" and action 20004, so
			// confirming with it selected goes to buyListener.
			ProtocolData.MulityWMLInfo mulityWMLInfo = ProtocolData.getInstance().new MulityWMLInfo();
			mulityWMLInfo.href = AppUrls.ACTION_BASE_URL + "?actionid=20004&typevalue=-1";
			mulityWMLInfo.value = "-1";
			fourButton.setTag(mulityWMLInfo);
			priceButtons.add(fourButton);
			priceButtons.add(fiveButton);
			refreshVisibility();
		}

		/**
		 * Has three outcomes. In vipMode the group is visible and the cannot-buy block is hidden.
		 * With only a tip, the group is hidden and the cannot-buy block shows the tip. With
		 * neither, only the remaining-chapter layout stays visible and fourButton is hidden. When
		 * both vipMode and a tip are set, the tip text is written into a hidden block.
		 */
		public void refreshVisibility() {
			if (!TextUtils.isEmpty(tipText) || vipMode) {
				for (int i = 0; i < buttonArray.length; i++) {
					buttonArray[i].setVisibility(vipMode ? View.VISIBLE : View.GONE);
				}
				cannotBuyLayout.setVisibility(vipMode ? View.GONE : View.VISIBLE);
				if (!TextUtils.isEmpty(tipText)) {
					cannotTipText.setText(tipText);
				}
			} else {
				cannotBuyLayout.setVisibility(View.GONE);
				buttonArray[0].setVisibility(View.GONE);
				buttonArray[1].setVisibility(View.VISIBLE);
				fourButton.setVisibility(View.GONE);
			}
		}
	}

	public void setBuyListener(View.OnClickListener buyListener) {
		this.buyListener = buyListener;
	}

	/**
	 * Fills at most three slots from list positions 0 to 2 and ignores extra entries. Slots past
	 * the list size keep their previous tag and text, and an empty list changes nothing. Each
	 * filled slot's tag becomes a MulityWMLInfo, which routes confirm to buyListener.
	 */
	public void updatePrices(final ArrayList<ProtocolData.MulityWMLInfo> priceList)
	{
		if (priceList.size() > 0)
		{
			holder.oneButton.setTag(priceList.get(0));
			holder.priceText30.setText(formatChapterPrice(priceList.get(0).value));
			// Only slot 0 also treats the discount "0" as no discount; slots 1 and 2 hide the tip
			// only when it is empty.
			if (TextUtils.isEmpty(priceList.get(0).discount) || priceList.get(0).discount.equals("0"))
			{
				holder.tipText30.setVisibility(View.GONE);
			}
			else
			{
				holder.tipText30.setText(priceList.get(0).discount);
				holder.tipText30.setVisibility(View.VISIBLE);
			}

		}
		if (priceList.size() > 1)
		{
			holder.priceText40.setText(formatChapterPrice(priceList.get(1).value));
			holder.twoButton.setTag(priceList.get(1));
			if (TextUtils.isEmpty(priceList.get(1).discount))
			{
				holder.tipText40.setVisibility(View.GONE);
			}
			else
			{
				holder.tipText40.setText(priceList.get(1).discount);
				holder.tipText40.setVisibility(View.VISIBLE);
			}
		}
		if (priceList.size() > 2)
		{
			holder.priceText100.setText(formatChapterPrice(priceList.get(2).value));
			holder.threeButton.setTag(priceList.get(2));
			if (TextUtils.isEmpty(priceList.get(2).discount))
			{
				holder.tipText100.setVisibility(View.GONE);
			}
			else
			{
				holder.tipText100.setText(priceList.get(2).discount);
				holder.tipText100.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Inserts value into the template and colors its first occurrence. For example, value "10"
	 * found at index 4 colors characters 4 and 5. value must appear in the formatted text, or
	 * indexOf gives -1 and setSpan rejects the range. Matching digits earlier in the template
	 * would take the color instead.
	 */
	public CharSequence formatChapterPrice(String value)
	{

		String text = String.format(context.getString(R.string.buy_chapter_num), value);

		SpannableString spannableString = new SpannableString(text);

		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_3)), text.indexOf(value), text.indexOf(value)+value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The string array must hold at least two entries: the title at index 0 and the description at
	 * index 1.
	 */
	public void initTexts()
	{
		String[] content = context.getResources().getStringArray(R.array.chapter_autobuy);
		holder.titleText.setText(content[0]);
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

		holder.descText.setText(content[1]);
		holder.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	}

	/**
	 * Colors only the digits, not the suffix. For example, balance 250 gives "250" plus the
	 * suffix, with span 0 to 3.
	 */
	public CharSequence formatBalance(Context context,int balance)
	{
		String number = String.valueOf(balance);
		String all  = number+context.getString(R.string.present_yuebi);
		SpannableString spannableString = new SpannableString(all);
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Sends 1 or 0 for the current auto-buy toggle with this book and chapter. Nothing is sent
	 * when no auto-buy URL is configured. It runs both on each toggle click and on dismiss, so the
	 * setting can be sent more than once.
	 */
	final void chargeByRead(){
		boolean isAutoBuy = holder.autoBuyButton.isSelected();
        String url = DetailUrlHelper.getUrl(DetailUrlHelper.getAutoBuyKey());
		if (!TextUtils.isEmpty(url)) {
			// Reports the auto-buy selection for this book and chapter
			ActionRouter.executeAction((Activity) context,
					url,
					RewardParams.withAutoBuy(RewardParams.create("",bookId, chapterIndex), isAutoBuy ? 1 : 0), null,new BuyChapterReadUserDoListener(BuyChapterPopup.this));
		}
	}

	/**
	 * Refreshes the session before reading the avatar URL. An empty key leaves the default_head
	 * placeholder.
	 */
	public void loadHead()
	{
		UserSession session = new UserSessionBuilder().build();
		SessionManager.refreshSession(session);

		String key ="";
		if (session != null && (!TextUtils.isEmpty(session.getAvatarUrl())))
		{
			key = session.getAvatarUrl();
		}else {
			key = "";
		}

		// dp values are converted to pixels with the display density; for example, 50 dp at
		// density 2.0 gives 100 px.
		headPuller.pullForImageView(
				key,
				R.drawable.default_head,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, context.getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, context.getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						5, context.getResources().getDisplayMetrics()),
				holder.headImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Tapping the root view closes the sheet, which triggers the dismiss listener.
		case R.id.root:
			dismiss();
			break;
		case R.id.charge_text:
           ActionRouter.from((Activity) context).openRecharge();
			break;
            case R.id.one:
		case R.id.two:
		case R.id.three:
		case R.id.four:
		case R.id.five:
		{
			// Leaves exactly one price button selected and records it on the confirm button for
			// the comfire case.
			for (int i = 0; i < holder.priceButtons.size(); i++)
			{
				if (v == holder.priceButtons.get(i))
				{
					holder.confirmButton.setTag(holder.priceButtons.get(i));
					holder.priceButtons.get(i).setSelected(true);
				}
				else
				{
					holder.priceButtons.get(i).setSelected(false);
				}

			}
		}
			break;
        case R.id.vip_member_center:
            // Ignores repeat taps on this button within 1000 ms.
            if(ClickGuard.isClickAllowed(v.getId(),1000))
            {
				VipMemberActivity.start(context, 1240);
                dismiss();
            }

            break;
		case R.id.id_autobuy:

			// Flips the toggle first so chargeByRead reads the new state.
			v.setSelected(!v.isSelected());
			chargeByRead();
			break;
		case R.id.comfire:
            // The tag is the selected price button, not a price. With no selection or an untagged
            // button, confirm does nothing and the sheet stays open.
            View buyButton = (View) v.getTag();
            if(buyButton != null)
            {
                Object tag = buyButton.getTag();
                if (tag != null) {
                    if (tag instanceof ProtocolData.MulityWMLInfo) {
                        buyListener.onClick(buyButton);
                    } else {
                        chargeListener.onClick(buyButton);
                    }
                }
            }

		}
		
	}


}
