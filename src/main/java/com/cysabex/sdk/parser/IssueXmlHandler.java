/*
 * Fills a single IssueBean from an issue response. textBuffer is created at startDocument and
 * emptied at each start tag and after each end tag. An isCur value is remembered and decides where
 * later issueNo and endTime values go: with "1" they become the current issue number and end time,
 * otherwise they go to setIsCur and setRemark. isCur must therefore come before those elements.
 * Since there is one bean, later values overwrite earlier ones.
 */
package com.cysabex.sdk.parser;

import com.cysabex.sdk.data.lottery.IssueBean;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Description: 奖期解析类</p>
 */
public final class IssueXmlHandler extends ResponseXmlHandler
{
	/**
	 * The handler fills one IssueBean. textBuffer holds the text since the previous tag.
	 */
	private StringBuilder textBuffer;
	/**
	 * Starts null and keeps its value until the next isCur element. An issueNo seen before any
	 * isCur therefore goes to setIsCur.
	 */
	private String isCurrent;	
	private IssueBean issue;

	public IssueXmlHandler()
	{
		issue = new IssueBean();
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks. Appending joins them.
		textBuffer.append(ch, start, length);
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if(issue != null)
		{
			if(localName.equalsIgnoreCase(IssueBean.RESP_CODE_KEY))
				issue.setRespCode(textBuffer.toString());// 应答码
			else if(localName.equalsIgnoreCase(IssueBean.RESP_MESG_KEY))
				issue.setRespMesg(textBuffer.toString());// 应答描述
			else if(localName.equalsIgnoreCase("isCur"))
				isCurrent = textBuffer.toString();// 是否当前奖期("1" 为是)
			else if(localName.equalsIgnoreCase("issueNo"))
			{
				// Example: <isCur>1</isCur><issueNo>A</issueNo> calls setIssueNo("A"). With isCur
				// "0", the same value goes to setIsCur("A").
				if("1".equals(isCurrent))
					issue.setIssueNo(textBuffer.toString());// 当前期号
				else
					issue.setIsCur(textBuffer.toString());// 非当前期号
			}
			else if(localName.equalsIgnoreCase("endTime"))
			{
				if("1".equals(isCurrent))
					issue.setEndTime(textBuffer.toString());// 当前截止时间
				else
					issue.setRemark(textBuffer.toString());// 非当前期截止时间
			}	
			// issue is set in the constructor and not reassigned, so this clear runs after every
			// end tag.
			textBuffer.setLength(0);
		}
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		// The buffer is created here, not in the constructor, so characters or startElement called
		// before startDocument would hit null.
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		textBuffer.setLength(0);
	}

	@Override
	public final Response getResponse()
	{
		// Returns the IssueBean field rather than the inherited response.
		return issue;
	}

}
