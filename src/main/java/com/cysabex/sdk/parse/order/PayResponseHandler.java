/*
 * Builds a GroupList from an XML response. Each item element becomes one GroupItem: startElement
 * creates a new entry when an item tag opens, endElement writes the item's child values into that
 * entry, and the closing item tag adds the entry to the list. Response code and message are set on
 * the list itself. The text buffer follows the same cycle: created in startDocument, emptied at
 * every tag boundary, appended to in characters.
 */
package com.cysabex.sdk.parse.order;

import com.cysabex.sdk.data.group.GroupList;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析列表响应, 每个 item 节点对应一条 {@link GroupList.GroupItem}
 */
public final class PayResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	private GroupList data = new GroupList();

	/**
	 * The item currently being filled. It is replaced at each opening item tag, and each child
	 * field is written into whichever entry was created last.
	 */
	private GroupList.GroupItem entry;

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			// Only code and message go on the list. Every other matched key is written to the
			// current entry, not to the list.
			if (localName.equalsIgnoreCase(GroupList.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(GroupList.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.accountKey)) {

				entry.setAccount(text.toString());
			} else if (localName.equalsIgnoreCase(data.timeKey)) {

				entry.setTime(text.toString());
			} else if (localName.equalsIgnoreCase(data.gameKey)) {

				entry.setGame(text.toString());
			} else if (localName.equalsIgnoreCase(data.playTypeKey)) {

				entry.setPlayType(text.toString());
			} else if (localName.equalsIgnoreCase(data.issueNoKey)) {

				entry.setIssueNo(text.toString());
			} else if (localName.equalsIgnoreCase(data.processKey)) {

				entry.setProcess(text.toString());
			} else if (localName.equalsIgnoreCase(data.amountKey)) {

				entry.setAmount(text.toString());
			} else if (localName.equalsIgnoreCase(data.orderNoKey)) {

				entry.setOrderNo(text.toString());
			} else if (localName.equalsIgnoreCase(data.planNoKey)) {

				entry.setPlanNo(text.toString());
			} else if (localName.equalsIgnoreCase(data.surplusPartKey)) {

				entry.setSurplusPart(text.toString());
			} else if (localName.equalsIgnoreCase(data.reserverScoreKey)) {

				entry.setReserverScore(text.toString());
			} else if (localName.equalsIgnoreCase(data.topKey)) {

				entry.setTop(text.toString());
			} else if (localName.equalsIgnoreCase(data.itemKey)) {
				// 添加分数据
				data.addItem(entry);
			}

			// Emptying the buffer here keeps a child's text out of the text read at the closing
			// tag of the enclosing item.
			text.setLength(0);
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes att)
			throws SAXException {
		super.startElement(uri, localName, name, att);
		text.setLength(0);
		// The item is created when its tag opens, before its children close, so the child branches
		// in endElement have an object to write into. For example, two item elements give two
		// separate GroupItem objects, added to the list in document order.
		if (localName.equalsIgnoreCase(data.itemKey)) {
			// 实例化分数据
			entry = data.new GroupItem();
		}
	}

	@Override
	public final Response getResponse() {
		return data;
	}
}
