/*
 * Binds a list of the user's comment records to list rows that use one of two layouts. Items whose
 * childType is 1 use the book-comment layout; all other items use the reply layout, which also
 * shows a nested child comment. getView reuses a recycled row only when its tag holds the holder
 * class for the chosen layout. It then fills names, times, avatars, covers and star scores, and
 * sends taps through DetailUrlHelper and ActionRouter. Comment bodies are turned into rich text
 * with smileys on a background AsyncTask, and the view is set when the task finishes. The Context
 * must be an Activity, because every click handler casts it to one.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.m.DrawableSpan;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.s.ClickGuard;
import com.tormelin.zone.ndaction.ActionRouter;
import com.tormelin.zone.style.DetailUrlHelper;
import com.unlimit.ulreader.R;

import java.util.List;

public class MyCommentFirstAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, not a copy; getCount, getItemViewType and getView all
	 * read it directly, so it must not be null.
	 */
	private List<ProtocolData.MyCommentItem> list;
	Context context;

	/**
	 * Image loader shared by avatar, cover and rich-text building; when it is null, setHeader and
	 * setCover load nothing.
	 */
	private IDrawablePullover mDrawablePullover;

	private LayoutInflater mInflater;

	public MyCommentFirstAdapter(Context context,
			List<ProtocolData.MyCommentItem> onlineCommentList, IDrawablePullover dp) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		list = onlineCommentList;

		mDrawablePullover = dp;

	}

	/**
	 * Replaces only the backing reference; shown rows change once the caller calls
	 * notifyDataSetChanged on this adapter.
	 */
	public void setList(List<ProtocolData.MyCommentItem> list) {
		this.list = list;
	}
	
	public List<ProtocolData.MyCommentItem> getList(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The item's childType is used directly as the view type, so the list keeps a separate recycle
	 * pool for each layout; getViewTypeCount declares two types to match.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).childType;
	};

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProtocolData.MyCommentItem content = list.get(position);
		switch ((int) content.childType) {
		case 1: {
			MyCommentViewHolder holder = new MyCommentViewHolder();
			// A recycled row may come from the other layout. The instanceof test on its tag forces
			// a fresh inflate in that case, so holder fields are never bound to views from the
			// wrong layout.
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder))) {
				convertView = mInflater.inflate(R.layout.my_comment_list_item,
						null);
				holder.init(convertView);
				convertView.setTag(holder);
			}
			// For a reused row, this swaps the throwaway holder created above for the one stored
			// on the view when it was inflated.
			if (convertView.getTag() instanceof MyCommentViewHolder) {
				holder = (MyCommentViewHolder) convertView.getTag();
			}

			holder.userName.setText(content.senderName);
			setComment(holder.user_comment, content.content);

			// A score of zero or less hides the whole stars block, so an unrated comment shows no
			// empty stars.
			if (content.score > 0) {
				holder.score_container.setVisibility(View.VISIBLE);
				setStarScores(holder.stars, holder.score,
						content.score);
			} else {
				holder.score_container.setVisibility(View.GONE);
			}
			holder.book_name.setText("《" + content.child.title + "》");
			if (!TextUtils.isEmpty(content.title)) {
				holder.user_title.setText(content.title);
				holder.user_title.setVisibility(View.VISIBLE);
			} else {
				holder.user_title.setVisibility(View.GONE);
			}
			holder.comment_time.setText(content.sendTime);
			setHeader(holder.user_img, content.senderHeader);
			setCover(holder.book_cover, content.child.img);

			// 点击读完
			final String bookUrl = content.detailUrl;
			// Listeners are reassigned on every bind, so a recycled row opens the URL of the item
			// it now shows and not the one it showed before.
			holder.bookread.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = DetailUrlHelper
							.toDetailUrl(bookUrl);
					ActionRouter.from((Activity) context).open(null, url,
							null, null, true, 0L);
				}
			});

			final String commentUrl = content.commentUrl;
			// Tapping anywhere else on the row opens the comment's own page, which comes from
			// commentUrl and not from detailUrl.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = DetailUrlHelper
							.toDetailUrl(commentUrl);
					ActionRouter.from((Activity) context).open(null, url,
							null, null, true, 0L);
				}
			});

		}
			break;
		default: {
			OtherCommentViewHolder holder = new OtherCommentViewHolder();

			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof OtherCommentViewHolder))) {
				convertView = mInflater.inflate(R.layout.my_comment_list_item2,
						null);
				holder.init(convertView);
				convertView.setTag(holder);
			}
			if (convertView.getTag() instanceof OtherCommentViewHolder) {
				holder = (OtherCommentViewHolder) convertView.getTag();
			}

			holder.userName.setText(content.senderName);
			setComment(holder.user_comment, content.content);

			// In reply rows, the stars and the score come from the nested child comment and not
			// from the outer item.
			if (content.child.score > 0) {
				holder.score_container.setVisibility(View.VISIBLE);
				setStarScores(holder.stars, holder.score,
						content.child.score);
			} else {
				holder.score_container.setVisibility(View.GONE);
			}

			holder.comment_user_name.setText(content.child.senderName);
			holder.comment_time.setText(content.sendTime);
			holder.user_comment_time.setText(content.child.sendTime);
			setHeader(holder.user_img, content.senderHeader);

			String reply = context.getResources().getString(R.string.reply_to);

			holder.bookname.setText("《" + content.child.bookName + "》");
			// INVISIBLE rather than GONE keeps the space the book link takes, so the row layout
			// does not shift when a comment has no book.
			if (TextUtils.isEmpty(content.child.bookName)) {
				holder.bookreadimg.setVisibility(View.INVISIBLE);
				holder.bookname.setVisibility(View.INVISIBLE);
			} else {
				holder.bookreadimg.setVisibility(View.VISIBLE);
				holder.bookname.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(content.child.title)) {
				holder.comment_title.setText(content.child.title);
				holder.comment_title.setVisibility(View.VISIBLE);
			} else {
				holder.comment_title.setVisibility(View.GONE);
			}

			setComment(holder.comment_user_comment, content.child.content);

			String mainTitle = content.content;
			int colonIndex = mainTitle.indexOf(": "); //$NON-NLS-1$
			if (colonIndex > 0) {
				colonIndex += 1;
				mainTitle = mainTitle.substring(colonIndex, mainTitle.length());
			}

			// 点击读完
			final String bookUrl = content.detailUrl;
			// When there is no book name, the listener is set to null, so the hidden link does
			// nothing if it is tapped.
			holder.bookread
					.setOnClickListener(TextUtils
							.isEmpty(content.child.bookName) ? null
							: new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String url = DetailUrlHelper
											.toDetailUrl(bookUrl);

									ActionRouter.from((Activity) context)
											.open(null, url, null, null, true,
													0L);
								}
							});

			final String commentUrl = content.commentUrl;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = DetailUrlHelper
							.toDetailUrl(commentUrl);
					ActionRouter.from((Activity) context).open(null, url,
							null, null, true, 0L);
				}
			});

		}
			break;
		}

		return convertView;
	}

	/**
	 * Requests the avatar at 35dp square with a 9dp corner radius, and uses default_avatar as the
	 * placeholder.
	 */
	public void setHeader(ImageView iv, String url) {
		if (iv != null && null != mDrawablePullover) {
			mDrawablePullover.pullForImageView(url,
					R.drawable.default_avatar, ClickGuard.dp(35.0F),
					ClickGuard.dp(35.0F), ClickGuard.radiusDp(9.0F), iv);
		}
	}

	private void setCover(ImageView iv, String url) {
		if (iv != null && null != mDrawablePullover) {
			mDrawablePullover.pullForImageView(url,
					R.drawable.default_cover, 129, 178,
					ClickGuard.radiusDp(9.0F), iv);// 圆角
		}
	}

	/**
	 * Rich text and smiley parsing run off the main thread. Empty text clears the view, so a
	 * recycled row shows no earlier comment. A maxLine of zero or less keeps the view's own line
	 * settings.
	 */
	private TextView setContent(TextView tv, String content, int maxLine) {
		if (tv != null && !TextUtils.isEmpty(content)) {
			if (maxLine > 0) {
				tv.setMaxLines(maxLine);
				tv.setEllipsize(TextUtils.TruncateAt.END);
			}
			new ContentTask(tv, content).execute();
		} else if (tv != null) {
			tv.setText("");
		}
		return tv;
	}

	/**
	 * Carries the target view and the raw text. doInBackground builds the styled text off the UI
	 * thread through getContent, and onPostExecute, on the UI thread, sets that text and makes the
	 * view visible.
	 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence> {

		private TextView tv;
		private String content;

		public ContentTask(TextView tv, String content) {
			this.tv = tv;
			this.content = content;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			return getContent(content);
		}

		@Override
		protected void onPostExecute(CharSequence text) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}

	}

	private void setComment(TextView tv, String text) {
		// A maxLine of zero leaves the layout's own line limit and ellipsis settings in place.
		setContent(tv, text, 0);
	}

	/**
	 * Builds a row of star images in starTv and writes the number followed by 分 in score. For
	 * example, num 3 gives three full stars then two empty ones and "3分". num 7 gives five full
	 * stars, because the first loop stops at five, and no empty stars, because 5 - num is
	 * negative. A negative num appends nothing, so starTv is cleared but score still shows the
	 * number.
	 */
	private void setStarScores(TextView starTv,
			TextView score, int num) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		Drawable drawable;
		if (num >= 0) {
			for (int i = 0; i < num && i < 5; i++) {// 满分星星
				// Each star is placeholder text whose whole range is covered by a DrawableSpan
				// wrapping the star drawable. The bounds are set to the drawable's intrinsic size
				// before it is wrapped.
				SpannableString ss = new SpannableString("star_full");
				drawable = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				DrawableSpan span = new DrawableSpan(drawable);
				ss.setSpan(span, 0, "star_full".length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.append(ss);
			}
			// This loop runs 5 - num times, so together with the first loop a score from 0 to 5
			// always shows five stars in total.
			for (int i = 0; i < 5 - num; i++) {// 空星星
				SpannableString ss = new SpannableString("star_empty");
				drawable = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				DrawableSpan span = new DrawableSpan(drawable);
				ss.setSpan(span, 0, "star_empty".length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.append(ss);
			}
		}

		starTv.setText(sb);
		score.setText(String.valueOf(num) + "分");
	}

	/**
	 * RichTextBuilder first turns the text into styled content, using the shared image loader.
	 * Smileyhelper then parses smiley codes in that result. It is called from ContentTask's
	 * background thread.
	 */
	private SpannableStringBuilder getContent(String text) {
		SpannableStringBuilder ssb = RichTextBuilder.build(context, text,
				mDrawablePullover);
		ssb = Smileyhelper.getInstance().parse(ssb);
		return ssb;
	}

	// 修改评论标题字体颜色
	private void setTextColor(TextView text, String str, String content) {
		if (null != text) {
			// Colors the first two characters of str with my_comment_color2 and the rest with
			// my_comment_color4. The rich-text content is then appended without a color span. str
			// must have at least two characters, or setSpan throws.
			SpannableStringBuilder sb = new SpannableStringBuilder(str);
			ForegroundColorSpan span = new ForegroundColorSpan(context
					.getResources().getColor(R.color.my_comment_color4));
			sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.my_comment_color2)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(span, 2, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(Smileyhelper.getInstance().parse(
					RichTextBuilder.build(context, content, mDrawablePullover)));
			text.setText(sb);
		}
	}

	public String deleteHeadString(String head, String content) {
		return head;
	}

	/**
	 * View holder for the childType 1 layout. init looks up every child view once, when the row is
	 * inflated, and the holder is then stored as the row's tag.
	 */
	class MyCommentViewHolder {
		TextView userName;
		TextView user_comment;
		TextView book_name;
		TextView comment_time;
		View bookread;
		ImageView user_img;
		ImageView book_cover;
		TextView user_title;
		RatingBar ratingBar;
		TextView stars;
		TextView score;
		View score_container;

		void init(View v) {
			// The ids are looked up in the my_comment_list_item view; getView calls init only
			// right after inflating that layout.
			userName = (TextView) v.findViewById(R.id.user_name);
			user_comment = (TextView) v.findViewById(R.id.user_comment);
			book_name = (TextView) v.findViewById(R.id.book_name);
			comment_time = (TextView) v.findViewById(R.id.comment_time);
			user_img = (ImageView) v.findViewById(R.id.user_img);
			book_cover = (ImageView) v.findViewById(R.id.book_cover);
			user_title = (TextView) v.findViewById(R.id.user_title);
			bookread = (View) v.findViewById(R.id.book_read);
			stars = (TextView) v.findViewById(R.id.stars);
			score = (TextView) v.findViewById(R.id.score);
			score_container = v.findViewById(R.id.score_container);
		}
	}

	/**
	 * View holder for the reply layout. Besides the outer comment's fields, it holds views for the
	 * nested child comment's author, title, text and time, plus the book link icon.
	 */
	class OtherCommentViewHolder {
		TextView userName;
		TextView user_comment;
		TextView bookname;
		TextView comment_time;
		View bookread;
		View bookreadimg;
		TextView user_comment_time;
		ImageView user_img;

		TextView comment_user_name;
		TextView comment_title;
		TextView comment_user_comment;

		TextView stars;
		TextView score;
		View score_container;

		/**
		 * Same lookup scheme as the other holder, run against my_comment_list_item2; several ids
		 * are shared between the two layouts, so each layout must define them.
		 */
		void init(View v) {
			userName = (TextView) v.findViewById(R.id.user_name);
			user_comment = (TextView) v.findViewById(R.id.user_comment);
			bookname = (TextView) v.findViewById(R.id.book_name);
			comment_time = (TextView) v.findViewById(R.id.comment_time);
			user_comment_time = (TextView) v.findViewById(R.id.user_comment_time);
			user_img = (ImageView) v.findViewById(R.id.user_img);
			comment_user_name = (TextView) v.findViewById(R.id.comment_user_name);
			stars = (TextView) v.findViewById(R.id.stars);
			score = (TextView) v.findViewById(R.id.score);
			comment_title = (TextView) v.findViewById(R.id.comment_title);
			comment_user_comment = (TextView) v.findViewById(R.id.comment_user_comment);
			bookread = (View) v.findViewById(R.id.book_read);
			bookreadimg = (View) v.findViewById(R.id.book_read_img);
			score_container = v.findViewById(R.id.score_container);
		}
	}

}
