/*
 * Sends a structured-data request over HTTP and binds the JSON reply into document variables.
 * executeService builds parameters, a body and a cookie from a StructDataObject. It then takes one
 * of three routes by request type: a relayed POST through a server URL, a direct GET, or a direct
 * POST that can be AES-encrypted. A reply that starts with an object or array goes to
 * bindingResponseService, which walks it through bindingJsonObject and bindingJsonArray and stores
 * each leaf whose dotted key matches a receive node through setStructValue. getSendParameterObject
 * and writeJsonString build the outgoing JSON from the send node list, and every instance shares
 * one static HTTP client.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonService extends StructDataService {
	/**
	 * Static, so the first constructor to run fills it and every later instance reuses that
	 * client.
	 */
	protected static DefaultHttpClient m_objHttpClient;

	/**
	 * Read only on the direct POST route (type -2), where it encrypts the body and decrypts the
	 * reply.
	 */
	protected boolean bAES = false;

	public JsonService(LightJDoc objDoc) {
		super(objDoc);

		initJsonService();
	}

	private void initJsonService() {
		// Fetches the client only while the shared field is still null.
		if (m_objHttpClient == null) {
			m_objHttpClient = HttpClientInfo.getHttpClient();
		}
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// With the open-API flag set to "true", type 1 becomes -1 (direct GET) and type 0 becomes
		// -2 (direct POST). Other values are kept, so any value of 0 or more takes the relayed
		// branch below; for example type 0 without the flag stays 0 and is relayed.
		int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();
		if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
			if (nRequestType == 1) {
				nRequestType = -1;
			} else if (nRequestType == 0) {
				nRequestType = -2;
			}
		}

		String strRequestUrl = null;
		String strParameters = getRequestParameters(objStructData);
		String strResult = "";

		String strPostParams = getSendParameterObject(objStructData, "");
		String strRequestCookie = getRequestCookie(objStructData);

		String strRequestContentType = objStructData.getExtEnv(m_resR).getContentType();
		// Relayed route: the call goes to getMbizRequestURL with getMbizRequestParam, the Base64
		// parameters and an _ct field that names the content type the target expects, which is
		// form encoding when the send struct type is 2.
		if (nRequestType > -1) {
			String strContentType;
			if (objStructData.getExtEnv(m_resR).getSendStructType() == 2) {
				strContentType = "&_ct=application/x-www-form-urlencoded";
			} else {
				strContentType = "&_ct=" + strRequestContentType;
			}
			String strServerURL = objStructData.getMbizRequestURL();
			String strRequestParams = objStructData.getMbizRequestParam();

			// Falls back to the plain parameters if Base64 output cannot be decoded
			String strTranParams = strParameters;
			try {
				strTranParams = new String(Base64.encodeBase64(strParameters.getBytes()), "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}

			if (StringLib.isEmpty(strRequestCookie) == false) {
				// On this route the cookie travels inside the body after COOKIE_SEPARATOR, not in
				// a Cookie header.
				strPostParams += COOKIE_SEPARATOR + strRequestCookie;
			}
			// A null cookie argument means no Cookie header is set, and the body is labelled
			// text/html whatever _ct says.
			strResult = executeHttpPostAction(strServerURL+"?" + strRequestParams+strTranParams+strContentType, strPostParams, null, "text/html", null );
			// The URL kept for logging carries the plain parameters, not the Base64 form that was
			// sent.
			strRequestUrl = strServerURL+"?" + strRequestParams+strParameters;
		} else {

			String strEncoding = objStructData.getExtEnv(m_resR).getEncoding();
			strRequestUrl = getRequestURL(objStructData);
			ArrayList<String[]> headerList = getRequestHeaders(objStructData);

			// The parameters go in the query string on both direct routes, including POST.
			strRequestUrl += "?" + strParameters;

			if (-1 == nRequestType) {
				// The default content type follows getSendStructType on the object itself: 0 gives
				// JSON, 1 gives XML, anything else gives text/html.
				if (StringLib.isEmpty(strRequestContentType)) {
					
					if (objStructData.getSendStructType() == 0) {
						strRequestContentType = "application/json";
					} else if (objStructData.getSendStructType() == 1) {
						strRequestContentType = "application/xml";
					} else {
						strRequestContentType = "text/html";
					}
				}
				strResult = executeHttpGetAction(strRequestUrl, strEncoding, strRequestCookie, strRequestContentType, headerList);
			} else if (-2 == nRequestType) {
				if (StringLib.isEmpty(strRequestContentType)) {
					strRequestContentType = "application/x-www-form-urlencoded";
				}
				// Rebuilds the body with the request encoding, replacing the one built before the
				// branch.
				strPostParams = getSendParameterObject(objStructData, strEncoding);
				
				// Encrypts, then URL-encodes the result into a single data= form field. If either
				// step throws, the trace is printed and strPostParams keeps whatever it held when
				// the exception occurred.
				if(bAES == true) {
					try {
						strPostParams = AES128Cipher.AES_Encode(strPostParams, "<AES_KEY_16BYTE>");
						strPostParams = "data=" + URLEncoder.encode(strPostParams, strEncoding); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// The empty cookie argument means no Cookie header on this route; the
				// getRequestHeaders entries are still applied.
				strResult = executeHttpPostAction(strRequestUrl, strPostParams, "", strRequestContentType, headerList);
				
				// If decryption throws, the raw reply is kept and still faces the format check
				// below.
				if(bAES == true) {
					try {
						strResult = AES128Cipher.AES_Decode(strResult, "<AES_KEY_16BYTE>");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Because && binds tighter than ||, this rejects an empty or null reply, or any reply
		// starting with neither { nor [, such as an HTML error page. The URL and body are logged
		// and null is returned.
		if (StringLib.isEmpty(strResult) || strResult.startsWith("{") == false && strResult.startsWith("[") == false) {

			LogWriterLib.writeQueryLog("JsonService", strRequestUrl);
			if(!StringLib.isEmpty(strPostParams)) {
				LogWriterLib.writeQueryLog("JsonService Post", strPostParams);
			}
						
			Log.e("JsonService", "strURL : " + strRequestUrl);
			Log.e("JsonService", "strResult Empty");
			return null;
		}

		// The receive cookie is trimmed before the whole text has every "_s.jpg" replaced with
		// "_b.jpg".
		strResult = trimReceiveCookie(objStructData, strResult);
		strResult = strResult.replace("_s.jpg", "_b.jpg");

		// A top-level array is wrapped so it can be parsed as a JSON object
		if (strResult.startsWith("[") && strResult.endsWith("]")) {
			// For example "[1,2]" becomes {mbizjsondata:[1,2]}. org.json accepts the unquoted key,
			// and the elements then bind under the prefix "mbizjsondata".
			strResult = "{mbizjsondata:" + strResult + "}";
		}
		Object objResult = bindingResponseService(objStructData, strResult);
		if (objResult != null) {
			// The bindingResponseService shown here returns only a JsonServer or null.
			return (JsonServer) objResult;
		} else {
			return null;
		}
	}

	@Override
	public Object bindingResponseService(StructDataObject objStructData, String strResult) {
		// A parse error leaves jObject null, so null is returned. An error thrown during binding
		// after a good parse still returns a JsonServer, with only part of the values bound.
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(strResult);
			bindingJsonObject(objStructData, jObject, "", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jObject != null) {
			return new JsonServer(m_objDoc, jObject);
		}

		return null;
	}

	/**
	 * Returns the response body, or null. Any exception shows a toast built from
	 * R.string.msg_cfuncserver_6 and logs the message, and the status code is not checked. The
	 * body bytes use the platform default charset.
	 */
	private String executeHttpPostAction(String strEndPoint, String strParameters, String strCookie, String strContentType, ArrayList<String[]> headerList) {
		String strResult = null;
		try {
			URI objURL = new URI(strEndPoint);
			HttpPost httppost = new HttpPost(objURL);
			// Content-Type is set only when there is a body to send.
			if (StringLib.isEmpty(strParameters) == false) {
				httppost.setHeader("Content-Type", strContentType);
				httppost.setEntity(new ByteArrayEntity(strParameters.getBytes()));
			}
			if (strCookie != null && strCookie.length() > 0) {
				httppost.setHeader("Cookie", strCookie);
			}
			// Caller headers are applied last, so setHeader lets them replace Content-Type or
			// Cookie of the same name; entries whose length is not 2 are skipped.
			if (headerList != null) {
				for (String[] values : headerList)
					if (values.length == 2) {
						httppost.setHeader(values[0], values[1]);
					}
			}
			HttpResponse objResponse = m_objHttpClient.execute(httppost);
			if (objResponse != null) {
				// Without a charset argument, EntityUtils uses the charset the response declares,
				// falling back to ISO-8859-1.
				strResult = EntityUtils.toString(objResponse.getEntity());
			}

		} catch (Exception e) {
			String strExcepMsg = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strExcepMsg, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded body, or null on a non-200 status or a caught exception; unlike the POST
	 * path it shows no toast.
	 */
	private String executeHttpGetAction(String strURL, String strEncoding, String strCookie, String strContentType, ArrayList<String[]> headerList) {
		HttpGet httpget = new HttpGet(strURL);
		httpget.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		httpget.setHeader("Content-Type", strContentType);
		// When a cookie is present, the User-Agent set above is replaced with a second value
		// before the cookie is added.
		if (strCookie != null && strCookie.length() > 0) {
			httpget.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
			httpget.setHeader("Cookie", strCookie);
		}
		if (headerList != null) {
			for (String[] values : headerList)
				if (values.length == 2) {
					httpget.setHeader(values[0], values[1]);
				}
		}
		LogWriterLib.writeQueryLog("JsonService", strURL);
		Log.d("JsonService", strURL);
		
		HttpResponse objResponce = null;
		String strResult = null;

		try {
			objResponce = m_objHttpClient.execute(httpget);
			if (objResponce.getStatusLine().getStatusCode() != 200) {
				Log.e("JsonService", "Status Code : " + objResponce.getStatusLine().getStatusCode());
				return null;
			}

			if (objResponce.getEntity() != null) {
				// Decodes with the encoding the caller passed in rather than the one the response
				// declares.
				strResult = EntityUtils.toString(objResponce.getEntity(), strEncoding);
				LogWriterLib.writeQueryLog("JsonService", strResult);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Flattens nested objects into dotted keys; for example {"a":{"b":5}} binds 5 to the receive
	 * node "a.b". nIndex is the row from an enclosing array, or -1 at the top level, and it is
	 * passed unchanged into nested objects.
	 */
	protected void bindingJsonObject(StructDataObject objStructData, JSONObject objJson, String strPrefix, int nIndex) throws JSONException {
		JSONArray jKeyArray = objJson.names();
		if (jKeyArray == null) {
			return;
		}

		for (int j = 0; j < jKeyArray.length(); j++) {
			Object jKey = jKeyArray.get(j);
			if (jKey instanceof String) {
				String strKey = (String) jKey;
				Object jValue = objJson.get(strKey);
				// org.json's get throws for a missing key and returns JSONObject.NULL for a JSON
				// null, so a null value reaches setStructValue as a leaf.
				if (jValue == null) {
					continue;
				}
				if (strPrefix.length() > 0) {
					strKey = strPrefix + "." + strKey;
				}

				if (jValue instanceof JSONObject) {
					bindingJsonObject(objStructData, (JSONObject) jValue, strKey, nIndex);
				} else if (jValue instanceof JSONArray) {
					bindingJsonArray(objStructData, (JSONArray) jValue, strKey);
				} else {
					IStructDataNode objNode = objStructData.findReceiveStructDataNode(strKey);
					if (objNode != null) {
						String strVariable = objNode.getVariable();
						if (StringLib.isEmpty(strVariable) == false) {
							setStructValue(strVariable, jValue, nIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * Each object element binds its leaves at row j. A scalar element binds to the node named by
	 * the prefix itself, so {"ids":[7,8]} sets row 0 to 7 and row 1 to 8. A nested array keeps the
	 * prefix but restarts its own row numbers.
	 */
	protected void bindingJsonArray(StructDataObject objStructData, JSONArray jArray, String strPrefix) throws JSONException {
		for (int j = 0; j < jArray.length(); j++) {
			Object jValue = jArray.get(j);
			if (jValue == null) {
				continue;
			}

			if (jValue instanceof JSONObject) {
				bindingJsonObject(objStructData, (JSONObject) jValue, strPrefix, j);
			} else if (jValue instanceof JSONArray) {
				bindingJsonArray(objStructData, (JSONArray) jValue, strPrefix);
			} else {
				IStructDataNode objNode = objStructData.findReceiveStructDataNode(strPrefix);
				if (objNode != null) {
					String strVariable = objNode.getVariable();
					if (StringLib.isEmpty(strVariable) == false) {
						setStructValue(strVariable, jValue, j);
					}
				}
			}
		}
	}

	protected void setStructValue(String strVariable, Object objValue, int nIndex) {
		// A leading # marks a variable reference and is dropped before the lookup.
		if(strVariable.indexOf("#") == 0){
			strVariable = strVariable.substring(1);
		}
		
		String strValue = TypeX.toString(objValue);
		CVariantX value = new CVariantX(strValue);
		// The value is stored as its string form, wrapped in a CVariantX, at row nIndex.
		this.setValueOfVariable(strVariable, value, nIndex);
	}

	@Override
	public String getSendParameterObject(StructDataObject objStructData, String strEncoding) {
		// Send struct type 2 delegates to the text form. Otherwise the send nodes are written as
		// one JSON object joined by commas, for example two nodes give { "k1":"v1","k2":"v2" }
		// with line breaks. Any exception yields "".
		if (objStructData.getExtEnv(m_resR).getSendStructType() == 2) {
			return getSendParameterText(objStructData, strEncoding);
		}

		ArrayList<IStructDataNode> structDataList = objStructData.getSendStructDataList();
		StringWriter objWriter = new StringWriter();
		try {
			objWriter.append("{ ");
			for (int i = 0; i < structDataList.size(); i++) {
				IStructDataNode objNode = structDataList.get(i);
				writeJsonString(objNode, objWriter);
				if (i < structDataList.size() - 1) {
					objWriter.append(",");
				}
			}
			objWriter.append(" }");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return objWriter.toString();
	}
	
	/**
	 * Returns one value per data row of the atom's scroll.
	 */
	protected ArrayList<String> getRequestparameterScrollValueList(Atom atom) {
		// Outside an extension scroll, whose rows give any bound atom's value, only an atom whose
		// class is exactly Input qualifies. Subclasses get null.
		if (atom.getClass() != Input.class && !(atom.getScrollAtom() instanceof ExtensionScrollAtom))
			return null;

		ArrayList<String> rowList = new ArrayList<String>();
		Scrollable scrollAtom = atom.getScrollAtom();
		EditofAtom scrollChild = null;

		// An extension scroll is read by the column named after the atom's variable. Other scrolls
		// read each row's view, cast to EditofAtom.
		if (scrollAtom instanceof ExtensionScrollAtom) {
			for (int nTarget = 0; nTarget < scrollAtom.getDataRowCount(); nTarget++) {
				String columnName = atom.getVarName();
				rowList.add(scrollAtom.getValue(nTarget, columnName));

			}
		} else {
			for (int nTarget = 0; nTarget < scrollAtom.getDataRowCount(); nTarget++) {
				scrollChild = (EditofAtom) scrollAtom.getAtomView(atom, nTarget);
				rowList.add(scrollChild.getValue());
			}
		}
		return rowList;
	}

	/**
	 * Writes one "key":value pair. A variable starting with # is resolved through
	 * getRequestParameterValue; any other text is written as a literal value. Value type 3 gives
	 * an array of objects, type 1 gives an array of strings, a non-empty child list gives a nested
	 * object, and anything else gives a quoted string.
	 */
	protected void writeJsonString(IStructDataNode objNode, StringWriter objWriter) {
		String strName = objNode.getKey();
		String strVariable = objNode.getVariable();
		 objWriter.append("\n");
		if (strVariable != null && strVariable.length() > 0 && strVariable.charAt(0) == '#') {
			strVariable = getRequestParameterValue(strVariable.substring(1), strVariable);
		}

		// A node with no child list and a type other than 1 or 3 becomes a plain quoted string
		// pair.
		if (objNode.getValueList() == null && objNode.getValueType() != 1 && objNode.getValueType() != 3) {
			objWriter.append(String.format("\"%s\":%s", strName, JSONObject.quote(strVariable)));
		} else {
			objWriter.append(String.format("\"%s\":", strName));
			if (objNode.getValueType() == 3) {
				objWriter.append("\n[");
				
				// getRequestArrayCount sets how many objects are written, and each object is
				// filled for its own row i.
				int nCount = getRequestArrayCount(objNode);
				for (int i = 0; i < nCount; i++) {
					objWriter.append("{");
					WriteJsonStringArray(objNode, objWriter, i);
					objWriter.append("}");

					if (i < nCount - 1) {
						objWriter.append(",");
					}
				}

				objWriter.append("\n]");
			} else if (objNode.getValueType() == 1) {
				ArrayList<String> rowList = new ArrayList<String>();
				String varName = objNode.getVariable();
				
				// The first character of the variable is cut before lookup, as with the # handling
				// above. An atom that is missing or outside a scroll gives a one-element array
				// holding the resolved value, for example ["5"].
				Atom atom = m_objDoc.getAtomByVarName(varName.substring(1));
				if (atom == null || atom.getScrollAtom() == null) {
					rowList.add(strVariable);
				} else {
					rowList = getRequestparameterScrollValueList(atom);
				}

				objWriter.append("\n[");
				for (int i = 0; i < rowList.size(); i++) {
					objWriter.append(JSONObject.quote(rowList.get(i)));

					if (i < rowList.size() - 1) {
						objWriter.append(",");
					}
				}

				objWriter.append("\n]");
			} else {
				// A child list that is present but empty falls back to the quoted variable.
				if (objNode.getValueList().size() > 0) {
					objWriter.append("\n{");
					for (int j = 0; j < objNode.getValueList().size(); j++) {
						IStructDataNode objChildNode = (IStructDataNode) objNode.getValueList().get(j);
						writeJsonString(objChildNode, objWriter);

						if (j < objNode.getValueList().size() - 1) {
							objWriter.append(",");
						}
					}

					objWriter.append("\n}");
				} else {
					objWriter.append(JSONObject.quote(strVariable));
				}
			}
		}
	}
	/**
	 * Writes the comma-separated pairs of one row object, resolving each # variable at row nIndex.
	 * A child whose variable does not start with # is written with the same literal text in every
	 * row.
	 */
	private void WriteJsonStringArray(IStructDataNode objNode, StringWriter objWriter, int nIndex) {
		for (int k = 0; k < objNode.getValueList().size(); k++) {
			IStructDataNode objChildNode = (IStructDataNode) objNode.getValueList().get(k);
			String strSubName = objChildNode.getKey();
			String strSubVariable = objChildNode.getVariable();

			if (StringLib.isEmpty(strSubVariable) == false && strSubVariable.length() > 0 && strSubVariable.charAt(0) == '#') {

				strSubVariable = getRequestParameterValue(strSubVariable.substring(1), strSubVariable, nIndex);
			}

			objWriter.append(String.format("\"%s\":%s", strSubName, JSONObject.quote(strSubVariable)));
			if (k < objNode.getValueList().size() - 1) {
				objWriter.append(",");
			}
		}
	}
}
