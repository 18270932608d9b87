/*
 * Builds one BetOddsData from a match-list response for the given game type. startElement creates
 * a fresh MapperInfo, SpEntry or AgainstMatch on maper, sp and item tags. The end tags of their
 * children fill the current instance. Closing maper or item adds the instance to the result, and
 * closing sp puts its pair into the current item's spMap. Tag names are matched
 * case-insensitively, and the first matching branch wins.
 */
package com.cysabex.sdk.parser;

import com.velteren.betcalc.BetOddsData;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;
import com.velteren.util.GameCodes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Description: 对阵解析类</p>
 */
public final class MatchXmlHandler extends ResponseXmlHandler
{
	/**
	 * The SAX handler builds one BetOddsData. textBuffer is emptied at every start and end tag, so
	 * each value is the text read since the previous tag.
	 */
	private BetOddsData.MapperInfo mapper;
	/**
	 * Each item start tag replaces this. Child values go to whichever item is current, so item
	 * fields appearing before the first item tag find it null.
	 */
	private BetOddsData.AgainstMatch item;
	private BetOddsData.SpEntry sp;
	private StringBuilder textBuffer;
	/**
	 * Holds the value only while endTimeVo is being handled.
	 */
	private String endTime;
	/**
	 * Compared with GameCodes.GAME_BJDC to decide whether endTime or publishTime becomes the
	 * result's issue time.
	 */
	private String type;
	private BetOddsData result;
	
	public MatchXmlHandler(String type)
	{
		this.type = type;
		result = new BetOddsData();
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		textBuffer.append(ch, start, length);
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if(result != null)
		{
			// Response-level codes and the issue number go straight onto result. Fields under
			// maper, item and sp need their holder created by startElement first.
			if(localName.equalsIgnoreCase(Response.RESP_CODE_KEY))
				result.setRespCode(textBuffer.toString());// 应答码
			else if(localName.equalsIgnoreCase(Response.RESP_MESG_KEY))
				result.setRespMesg(textBuffer.toString());// 应答描述
			else if(localName.equalsIgnoreCase("total"))
				result.setTotal(textBuffer.toString());// 总数量
			else if(localName.equalsIgnoreCase("issueNo"))
				result.setIssueNo(textBuffer.toString());// 奖期编号
			else if(localName.equalsIgnoreCase("name"))
				mapper.setName(textBuffer.toString());// 映射表中的key
			else if(localName.equalsIgnoreCase("mvalue"))
				mapper.setMvalue(textBuffer.toString());// 映射表中的value
			else if(localName.equalsIgnoreCase("maper"))
				result.addMapper(mapper);// 映射表
			else if(localName.equalsIgnoreCase("leagueName"))
				result.setLeagueName(textBuffer.toString().trim());// 联赛名称
			else if(localName.equalsIgnoreCase("matchNo"))
				item.setMatchNo(textBuffer.toString());// 场次编号
			else if(localName.equalsIgnoreCase("betId"))
				item.setBetId(textBuffer.toString());
			else if(localName.equalsIgnoreCase("matchName"))
			{
				item.setMatchName(textBuffer.toString());// 对阵
				// The result keeps the matchName of the last item parsed, because each one
				// overwrites it.
				result.setMatchName(textBuffer.toString());
			}
			else if(localName.equalsIgnoreCase("match"))
				item.setMatchName(textBuffer.toString());// 对阵
			else if(localName.equalsIgnoreCase("id"))
				item.setId(textBuffer.toString());
			else if(localName.equalsIgnoreCase("homeTeam"))
				item.setHomeTeam(textBuffer.toString());// 主队
			else if(localName.equalsIgnoreCase("concede"))
				item.setConcede(textBuffer.toString());// 让球数
			else if(localName.equalsIgnoreCase("guestTeam"))
				item.setGuestTeam(textBuffer.toString());// 客队
			else if(localName.equalsIgnoreCase("endTimeVo"))
			{
				// 形如 yyyy-MM-dd HH:mm:ss，第 11 位之后为时间部分
				endTime = textBuffer.toString();
				// Values of 10 characters or fewer, such as a date alone, are skipped and leave
				// both fields unset. substring(11) skips the separator at index 10, so an
				// 11-character value gives an empty time of day.
				if(endTime != null && endTime.length() > 10)
				{
					item.setEndTimeVo(endTime);
					item.setEndTimeOfDay(endTime.substring(11));
				}
			}
			else if(localName.equalsIgnoreCase("matchTimeHM"))
				item.setMatchTimeHm(textBuffer.toString());
			else if(localName.equalsIgnoreCase("matchTime"))
				item.setMatchTime(textBuffer.toString());// 比赛时间
			else if(localName.equalsIgnoreCase("endTime"))
			{
				item.setEndTime(textBuffer.toString());// 截止时间
				// For BJDC, the last endTime read becomes the issue time. For other types,
				// publishTime supplies it below.
				if(GameCodes.GAME_BJDC.equals(type))
					result.setIssueTime(textBuffer.toString());
			}
			else if(localName.equalsIgnoreCase("publishTime"))
			{
				item.setPublishTime(textBuffer.toString());// 开售时间
				if(!GameCodes.GAME_BJDC.equals(type))
					result.setIssueTime(textBuffer.toString());
			}
			else if(localName.equalsIgnoreCase("win"))
				item.setWin(textBuffer.toString());// 主胜
			else if(localName.equalsIgnoreCase("loss"))
				item.setLoss(textBuffer.toString());// 主负
			else if(localName.equalsIgnoreCase("draw"))
				item.setDraw(textBuffer.toString());// 持平
			else if(localName.equalsIgnoreCase("spValue"))
			{
				sp.setSpValue(textBuffer.toString().trim());
				// The sp entry keeps the trimmed value, but the item's spValues list receives the
				// untrimmed text.
				item.spValues.add(textBuffer.toString());
			}
			else if(localName.equalsIgnoreCase("value"))
				sp.setValue(textBuffer.toString().trim());
			else if(localName.equalsIgnoreCase("sp"))
				item.spMap.put(sp.getValue().trim(), sp.getSpValue().trim());
			else if(localName.equalsIgnoreCase("item"))
				result.addMatch(item);
			
			// result is set in the constructor and not reassigned, so the buffer is cleared after
			// every end tag.
			textBuffer.setLength(0);
		}
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		// The buffer is created here, so parsing must begin with startDocument before any
		// characters arrive.
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Clearing at the start tag drops whitespace between tags, so an element's value holds
		// only its own text.
		textBuffer.setLength(0);
		if(result != null)
		{
			// 映射表
			if(localName.equalsIgnoreCase("maper"))
				mapper = result.new MapperInfo();
			// sp列表
			if(localName.equalsIgnoreCase("sp"))
				sp = result.new SpEntry();
			// 对阵
			if(localName.equalsIgnoreCase("item"))
				item = result.new AgainstMatch();
		}
	}

	@Override
	public final Response getResponse()
	{
		// Returns the BetOddsData built in this handler rather than the inherited response field.
		return result;
	}

}
