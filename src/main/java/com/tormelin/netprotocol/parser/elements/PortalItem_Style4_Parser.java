/*
 * Decodes one PortalItem_Style4 record from a NetReader by reading its fields one after another in
 * a fixed order of strings and ints. The one-argument parse creates a new record and hands it to
 * the two-argument parse, which fills in a record the caller already has.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style4_Parser implements
		ProtocolParser<ProtocolData.PortalItem_Style4> {

	@Override
	public ProtocolData.PortalItem_Style4 parse(NetReader r) {
		ProtocolData.PortalItem_Style4 e = new ProtocolData.PortalItem_Style4();
		parse(r, e);
		return e;
	}


	@Override
	public void parse(NetReader r, ProtocolData.PortalItem_Style4 e) {
		// Each read takes the next value from the stream, so this order must match the sender's
		// exactly. Reordering, adding or dropping a line shifts every later field.
		e.img = r.readString();
		e.title = r.readString();
		e.subTitleIcon = r.readString();
		e.subTitle = r.readString();
		e.introduce = r.readString();
		e.updateInfo = r.readString();
		e.star = r.readString();
		e.statInfo = r.readString();
		e.rightIcon = r.readString();
		e.rightInfo = r.readString();
		e.rightAction = r.readString();
		e.href = r.readString();
		e.iD = r.readString();
		e.rightImg = r.readString();
		e.rightImgText = r.readString();
		e.backGroundHref = r.readString();
		// Sixteen strings come first, then four ints, then seven strings, two ints and one final
		// string.
		e.imgType = r.readInt();
		e.showType = r.readInt();
		e.isRecommend = r.readInt();
		e.rightModel = r.readInt();
		e.msgCount = r.readString();
		e.upCount = r.readString();
		e.rewardCoin = r.readString();
		e.chapterID = r.readString();
		e.maskImg = r.readString();
		e.cName = r.readString();
		e.author = r.readString();
		e.wordCount = r.readInt();
		e.bookType = r.readInt();
		e.anchor = r.readString();
	}


}
