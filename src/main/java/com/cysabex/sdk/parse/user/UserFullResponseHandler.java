/*
 * Builds a LoginResponse from an XML response and fills a separate UserInfo alongside it. Response
 * code and message go to both objects. token and userId go to the LoginResponse, profile fields go
 * to the UserInfo, and betToken updates the static Config.bettoken. After every closing tag the
 * UserInfo is set on the LoginResponse again, so getResponse gives the login result with the
 * profile attached.
 */
package com.cysabex.sdk.parse.user;

import com.cysabex.sdk.data.account.LoginResponse;
import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.tool.Config;
import com.velteren.handler.ResponseXmlHandler;
import com.velteren.response.Response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析响应, 用户信息存入 {@link UserInfo} 并设置到 {@link LoginResponse}
 */
public final class UserFullResponseHandler extends ResponseXmlHandler {

	private StringBuilder text;

	private LoginResponse data = new LoginResponse();
	
	/**
	 * Collects the profile fields. It is attached to data through setUserInfo, so it is returned
	 * only as part of the LoginResponse.
	 */
	private UserInfo detail = new UserInfo();

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch,start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (data != null) {

			if (localName.equalsIgnoreCase(Response.RESP_CODE_KEY)) {
				// 赋值
				data.setRespCode(text.toString());
				// The code is copied onto detail as well, so the nested UserInfo carries the same
				// result as the outer response.
				detail.setRespCode(text.toString());
			} else if (localName.equalsIgnoreCase(Response.RESP_MESG_KEY)) {
				// 赋值
				data.setRespMesg(text.toString());
				// The message is mirrored onto detail in the same way as the code.
				detail.setRespMesg(text.toString());
			} else if (localName.equalsIgnoreCase(data.emailKey)) {

				// An email tag matched through the LoginResponse key is still stored on the
				// UserInfo, not on the LoginResponse.
				detail.setEmail(text.toString());
			} else if (localName.equalsIgnoreCase(data.tokenKey)) {

				data.setToken(text.toString());
			} else if (localName.equalsIgnoreCase(data.userIdKey)) {

				data.setUserId(text.toString());
			} else if (localName.equalsIgnoreCase(detail.mobileKey)) {

				detail.setMobile(text.toString());
			} else if (localName.equalsIgnoreCase(detail.emailKey)) {

				detail.setEmail(text.toString());
			} else if (localName.equalsIgnoreCase(detail.realNameKey)) {

				detail.setRealName(text.toString());
			} else if (localName.equalsIgnoreCase(detail.sexKey)) {

				detail.setSex(text.toString());
			} else if (localName.equalsIgnoreCase(detail.birthdayKey)) {

				detail.setBirthday(text.toString());
			} else if (localName.equalsIgnoreCase(detail.addressKey)) {

				detail.setAddress(text.toString());
			} else if (localName.equalsIgnoreCase(detail.zipKey)) {

				detail.setZip(text.toString());
			} else if (localName.equalsIgnoreCase(detail.cityKey)) {

				detail.setCity(text.toString());
			} else if (localName.equalsIgnoreCase(detail.nameKey)) {

				detail.setName(text.toString());
			} else if (localName.equalsIgnoreCase(detail.idNoKey)) {

				detail.setIdNo(text.toString());
			} else if (localName.equalsIgnoreCase(detail.levelKey)) {

				detail.setLevel(text.toString());
			} else if (localName.equalsIgnoreCase(detail.statusKey)) {

				detail.setStatus(text.toString());
			} else if (localName.equalsIgnoreCase(detail.typeKey)) {

				detail.setType(text.toString());
			} else if (localName.equalsIgnoreCase(detail.countKey)) {

				detail.setCount(text.toString());
			} else if (localName.equalsIgnoreCase(detail.scoreKey)) {

				detail.setScore(text.toString());
			} else if (localName.equalsIgnoreCase(detail.rankKey)) {

				detail.setRank(text.toString());
			} else if (localName.equalsIgnoreCase(detail.lastLoginKey)) {

				detail.setLastLogin(text.toString());
			} else if (localName.equalsIgnoreCase(detail.createKey)) {

				detail.setCreate(text.toString());
			} else if (localName.equalsIgnoreCase(detail.updateKey)) {

				detail.setUpdate(text.toString());
			} else if (localName.equalsIgnoreCase(detail.pointKey)) {

				detail.setPoint(text.toString());
			} else if (localName.equalsIgnoreCase(detail.levelNameKey)) {

				detail.setLevelName(text.toString());
			} else if (localName.equalsIgnoreCase(detail.remarkKey)) {

				detail.setRemark(text.toString());
			} else if (localName.equalsIgnoreCase("degreeCode")) {

				detail.setDegreeCode(text.toString());
			} else if (localName.equalsIgnoreCase("betToken")) {
				Config.bettoken = text.toString() != null ? text.toString().trim() : "";
			}
			// This runs after every closing tag, matched or not, and attaches the same detail
			// object each time. So even a document with no user fields returns a LoginResponse
			// that holds a UserInfo.
			data.setUserInfo(detail);
			// The buffer is emptied only after attaching, so the text for the current tag is used
			// before it is cleared.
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
