/*
 * Handles a tap on a gift cell by moving the shared selectedIndex, redrawing the previously and
 * newly selected cells, and resetting the count to 1, which makes AmountTextWatcher recompute the
 * price.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class GiftGridClickHandler extends RewardPopupWindow.OffsetItemClickListener {

    final RewardPopupWindow.GiftPagerAdapter outer;

	GiftGridClickHandler(RewardPopupWindow.GiftPagerAdapter outer, int offset) {
		// OffsetItemClickListener is an inner class of RewardPopupWindow, so its constructor needs
		// the enclosing popup instance as qualifier.
		outer.popup.super(offset);
        this.outer = outer;
	}

	@Override
	void onGiftClick(AdapterView<?> parent, View view, int position) {
		// update selection
		if (outer.popup.selectedIndex == -1) {
            outer.popup.selectedIndex = position;
		} else {
			int oldIndex = outer.popup.selectedIndex;
            outer.popup.selectedIndex = position;
            outer.popup.refreshGridItem(oldIndex);
		}
		// refresh select item
		// first refresh last item since last select item should be unselect
		outer.popup.refreshGridItem(outer.popup.selectedIndex);
        outer.popup.views.countInput.setText("1");
        outer.popup.views.countInput.setSelection(1);
	}

}
