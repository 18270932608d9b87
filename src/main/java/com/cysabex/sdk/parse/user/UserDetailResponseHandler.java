/*
 * Fills a UserInfo with profile fields from an XML response. Each closing tag whose name equals
 * one of the UserInfo key fields, ignoring case, sets the matching field from the gathered text.
 * Three tags are matched by literal name instead of a key field: degreeCode, betToken and
 * isBindPhone. betToken does not go into the result; it overwrites the static Config.bettoken. The
 * buffer is created in startDocument and emptied at every tag boundary.
 */
package com.cysabex.sdk.parse.user;

import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.tool.Config;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析用户信息响应
 */
public final class UserDetailResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	/**
	 * One UserInfo for the handler's lifetime. It is returned from getResponse after the parse.
	 */
	private UserInfo data = new UserInfo();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (data != null) {
			// Code and message are matched against the static UserInfo keys, and all other fields
			// against the instance key fields. Only the first matching branch runs.
			if (localName.equalsIgnoreCase(UserInfo.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(UserInfo.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.mobileKey)) {

				data.setMobile(text.toString());
			} else if (localName.equalsIgnoreCase(data.emailKey)) {

				data.setEmail(text.toString());
			} else if (localName.equalsIgnoreCase(data.realNameKey)) {

				data.setRealName(text.toString());
			} else if (localName.equalsIgnoreCase("degreeCode")) {

				data.setDegreeCode(text.toString());
			} else if (localName.equalsIgnoreCase(data.sexKey)) {

				data.setSex(text.toString());
			} else if (localName.equalsIgnoreCase(data.birthdayKey)) {

				data.setBirthday(text.toString());
			} else if (localName.equalsIgnoreCase(data.addressKey)) {

				data.setAddress(text.toString());
			} else if (localName.equalsIgnoreCase(data.zipKey)) {

				data.setZip(text.toString());
			} else if (localName.equalsIgnoreCase(data.cityKey)) {

				data.setCity(text.toString());
			} else if (localName.equalsIgnoreCase(data.nameKey)) {

				data.setName(text.toString());
			} else if (localName.equalsIgnoreCase(data.idNoKey)) {

				data.setIdNo(text.toString());
			} else if (localName.equalsIgnoreCase(data.levelKey)) {

				data.setLevel(text.toString());
			} else if (localName.equalsIgnoreCase(data.statusKey)) {

				data.setStatus(text.toString());
			} else if (localName.equalsIgnoreCase(data.typeKey)) {

				data.setType(text.toString());
			} else if (localName.equalsIgnoreCase(data.countKey)) {

				data.setCount(text.toString());
			} else if (localName.equalsIgnoreCase(data.scoreKey)) {

				data.setScore(text.toString());
			} else if (localName.equalsIgnoreCase(data.rankKey)) {

				data.setRank(text.toString());
			} else if (localName.equalsIgnoreCase(data.lastLoginKey)) {

				data.setLastLogin(text.toString());
			} else if (localName.equalsIgnoreCase(data.createKey)) {

				data.setCreate(text.toString());
			} else if (localName.equalsIgnoreCase(data.updateKey)) {

				data.setUpdate(text.toString());
			} else if (localName.equalsIgnoreCase(data.pointKey)) {

				data.setPoint(text.toString());
			} else if (localName.equalsIgnoreCase(data.levelNameKey)) {

				data.setLevelName(text.toString());
			} else if (localName.equalsIgnoreCase(data.remarkKey)) {

				data.setRemark(text.toString());
			} else if (localName.equalsIgnoreCase("betToken")) {
				// The trimmed token text goes to the shared static Config.bettoken, not into the
				// UserInfo.
				Config.bettoken = text.toString() != null ? text.toString().trim()
						: "";
			}else if (localName.equalsIgnoreCase("isBindPhone")) {
				// isBindPhone is matched by its literal name, and its raw text is passed to
				// setBindPhone.
				data.setBindPhone(text.toString());
			}
			// The buffer is emptied whether or not a branch matched, so each element starts with
			// empty text.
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
	}

	@Override
	public final Response getResponse() {
		return data;
	}
}
