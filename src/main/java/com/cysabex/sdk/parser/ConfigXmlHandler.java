/*
 * Parses a configuration response into a WalletInfo created in the constructor. At each end tag,
 * the element's local name is compared case-insensitively against the WalletInfo's key fields, and
 * the inherited buffer text is stored in the matching setter. A betToken element is trimmed and
 * written to the static Config.bettoken instead of the response.
 */
package com.cysabex.sdk.parser;

import com.cysabex.sdk.data.lottery.WalletInfo;
import com.cysabex.sdk.tool.Config;
import com.velteren.handler.ResponseXmlHandler;

import org.xml.sax.SAXException;

/**
 * 配置文件解析Handler
 */
public final class ConfigXmlHandler extends ResponseXmlHandler
{

	public ConfigXmlHandler()
	{
		response = new WalletInfo();
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		WalletInfo walletInfo = (WalletInfo) response;
		if(walletInfo != null)
		{
			// The keys are read from the WalletInfo instance's fields, and the first match wins.
			if(localName.equalsIgnoreCase(walletInfo.planNoKey))
				walletInfo.setPlanNo(buffer.toString());
			else if(localName.equalsIgnoreCase(walletInfo.issueNoKey))
				walletInfo.setIssueNo(buffer.toString());
			else if(localName.equalsIgnoreCase(walletInfo.balanceKey))
				walletInfo.setBalance(buffer.toString());
			else if(localName.equalsIgnoreCase(walletInfo.historyConsumptionKey))
				walletInfo.setHistoryConsumption(buffer.toString());
			else if(localName.equalsIgnoreCase(walletInfo.walletInfoKey))
				walletInfo.setWalletInfo(buffer.toString());
			else if(localName.equalsIgnoreCase("betToken"))
				Config.bettoken = buffer.toString() != null ? buffer
						.toString().trim() : ""; // 彩票令牌
		}
		// The buffer is cleared after every end tag, matched or not, so the next element's value
		// does not include this one's text.
		buffer.setLength(0);
	}
	
}
