/*
 * Sends every HTTP request to the server through static methods that share one OkHttpClient and a
 * static store of credentials, device UUID and device metrics. Callers fill that store first
 * through setCredentials, setUuid and setDeviceInfo. postLogin, postUuid, postDeviceInfo and
 * postCredentials then read it to build JSON or XML bodies. fetchObject and fetchAuthorizedObject
 * pick a request and a Gson target type by a byte code, and parseXml picks a request and a SAX
 * ResponseHandler by another code. All three catch failures in the request or the parsing and
 * return null.
 */
package rs.evnorex.daljinac.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;

import javax.net.ssl.SSLException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import rs.evnorex.daljinac.model.AuthResult;
import rs.evnorex.daljinac.model.ChannelNames;
import rs.evnorex.daljinac.model.LoginResponse;
import rs.evnorex.daljinac.model.SuccessResponse;
import rs.evnorex.daljinac.parser.ChannelHandler;
import rs.evnorex.daljinac.parser.ChannelListHandler;
import rs.evnorex.daljinac.parser.CredentialsHandler;
import rs.evnorex.daljinac.parser.DeviceUuidHandler;
import rs.evnorex.daljinac.parser.ResponseHandler;
import rs.evnorex.daljinac.parser.SessionIdHandler;

public class ServerApi {

	/**
	 * One client serves every call, so all requests share its connection pool.
	 */
	private static OkHttpClient httpClient = new OkHttpClient();

	public static final MediaType xmlMediaType = MediaType
			.parse("application/xml; charset=utf-8");
	public static final MediaType jsonMediaType = MediaType
			.parse("application/json; charset=utf-8");

	/**
	 * Read by postLogin and postCredentials; both stay empty strings until setCredentials runs.
	 */
	private static String phone = "";
	private static String password = "";
	/**
	 * Placed in the XML bodies of postUuid and postDeviceInfo.
	 */
	private static String uuid = "";

	/**
	 * Read only by postDeviceInfo. The ints stay 0 until setDeviceInfo runs, and
	 * DeviceInfoCollector passes the storage and memory values in whole megabytes.
	 */
	private static String deviceModel = "";
	private static String appVersion = "";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int dpiX = 0;
	private static int dpiY = 0;
	private static int storageCapacity = 0;
	private static int storageFree = 0;
	private static int memoryCapacity = 0;
	private static int memoryFree = 0;
	private static String osVersion = "";
	private static String timezone = "";

	/**
	 * Only stores the values; nothing is sent until a post method reads them.
	 */
	public static void setCredentials(String phone, String password) {
		ServerApi.phone = phone;
		ServerApi.password = password;
	}

	public static void setUuid(String uuid) {
		ServerApi.uuid = uuid;
	}

	/**
	 * Overwrites all twelve device fields at once. A null model, app version or OS version makes
	 * postDeviceInfo leave out that element.
	 */
	public static void setDeviceInfo(String deviceModel, String appVersion,
			int screenWidth, int screenHeight, int dpiX, int dpiY,
			int storageCapacity, int storageFree, int memoryCapacity,
			int memoryFree, String osVersion, String timezone) {
		ServerApi.deviceModel = deviceModel;
		ServerApi.appVersion = appVersion;
		ServerApi.screenWidth = screenWidth;
		ServerApi.screenHeight = screenHeight;
		ServerApi.dpiX = dpiX;
		ServerApi.dpiY = dpiY;
		ServerApi.storageCapacity = storageCapacity;
		ServerApi.storageFree = storageFree;
		ServerApi.memoryCapacity = memoryCapacity;
		ServerApi.memoryFree = memoryFree;
		ServerApi.osVersion = osVersion;
		ServerApi.timezone = timezone;
	}

	// Escapes a value for use inside a JSON string literal
	private static String escapeJson(String value) {
		if (value == null)
			return null;
		// JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
		// control characters inside it. Cutting off the first and last character keeps only the
		// escaped body, so the input a"b becomes a\"b. A null value returns null, and the callers'
		// concatenation then writes the text null.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	// Escapes a value for use as XML element content
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// Ampersands are replaced first, or the & of an already produced &lt; would become
		// &amp;lt;. Quotes are left as they are, which is enough for element content only.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Posts the escaped phone and password as JSON and decodes the reply into LoginResponse.
	 * UPPER_CAMEL_CASE makes Gson match a Java field someField to the JSON key SomeField.
	 */
	public static LoginResponse login(String url, String phone, String password)
			throws IOException {
		RequestBody reqBody = RequestBody.create(jsonMediaType, "{\"phone\": \"" + escapeJson(phone)
				+ "\", \"password\": \"" + escapeJson(password) + "\"}");
		Request request = new Request.Builder().header("Content-Type", "appliaction/json")
				.url(url).post(reqBody).build();
		// string() reads the whole body and closes the response; network failures reach the caller
		// as IOException.
		String data = httpClient.newCall(request).execute().body().string();
		Gson gson = new GsonBuilder().serializeNulls()
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().disableHtmlEscaping()
				.create();
		// Gson returns null for an empty body and throws JsonSyntaxException for malformed JSON.
		return gson.fromJson(data, LoginResponse.class);
	}

	/**
	 * Takes the names from the profile's user and authorizes with the profile's bearer token. A
	 * null profile or user throws NullPointerException before any request is sent.
	 */
	public static SuccessResponse updateProfile(String url,
			LoginResponse profile, String password) throws IOException {
		RequestBody reqBody = RequestBody.create(jsonMediaType, "{\"first_name\": \"" + escapeJson(profile.getUser().getFirstName())
				+ "\", \"last_name\": \"" + escapeJson(profile.getUser().getLastName())
				+ "\", \"password\": \"" + escapeJson(password) + "\"}");
		Request request = new Request.Builder().header("Content-Type", "appliaction/json")
				.header("Authorization", "Bearer " + profile.getToken()).url(url)
				.post(reqBody).build();
		String data = httpClient.newCall(request).execute().body().string();
		Gson gson = new GsonBuilder().serializeNulls()
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().disableHtmlEscaping()
				.create();
		return gson.fromJson(data, SuccessResponse.class);
	}

	/**
	 * Reads the stored credentials, so setCredentials must run first. The phone goes into the JSON
	 * without quotes or escaping, so it must already be a valid JSON value such as a string of
	 * digits.
	 */
	public static String postLogin(String url) throws IOException {
		RequestBody reqBody = RequestBody.create(jsonMediaType, "{\"phone\": " + phone
				+ ", \"password\": \"" + escapeJson(password) + "\"}");
		Request request = new Request.Builder().url(url).post(reqBody).build();
		return httpClient.newCall(request).execute().body().string();
	}

	/**
	 * Builds the device XML from the stored uuid and metrics and returns the raw reply for
	 * parseXml's DeviceUuidHandler. The values are not escaped, so they must not contain XML
	 * markup characters.
	 */
	public static String postDeviceInfo(String url) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("<request><application_publication_id>telegraf_android</application_publication_id><uuid>"
				+ uuid + "</uuid>");
		if (deviceModel != null)
			sb.append("<device_model_string_id>" + deviceModel
					+ "</device_model_string_id>");
		if (appVersion != null)
			sb.append("<application_version>" + appVersion
					+ "</application_version>");
		// hardware_decoding and os are the same in every request, whatever the device info holds.
		sb.append("<hardware_decoding>true</hardware_decoding>");
		sb.append("<screen_width>" + screenWidth + "</screen_width>");
		sb.append("<screen_height>" + screenHeight + "</screen_height>");
		sb.append("<screen_dpi_x>" + dpiX + "</screen_dpi_x>");
		sb.append("<screen_dpi_y>" + dpiY + "</screen_dpi_y>");
		sb.append("<device_storage_capacity>" + storageCapacity
				+ "</device_storage_capacity>");
		sb.append("<device_storage_free>" + storageFree
				+ "</device_storage_free>");
		sb.append("<device_memory_capacity>" + memoryCapacity
				+ "</device_memory_capacity>");
		sb.append("<device_memory_free>" + memoryFree
				+ "</device_memory_free>");
		sb.append("<os>Android</os>");
		if (osVersion != null)
			sb.append("<os_version>" + osVersion + "</os_version>");
		sb.append("<timezone>" + timezone + "</timezone>");
		sb.append("</request>");
		String data = sb.toString();
		RequestBody reqBody = RequestBody.create(xmlMediaType, data);
		Request request = new Request.Builder().url(url).post(reqBody).build();
		return httpClient.newCall(request).execute().body().string();
	}

	/**
	 * Sends the stored uuid with PUT; parseXml reads the reply under code 100.
	 */
	public static String postUuid(String url) throws IOException {
		String data = "<request><application_publication_id>telegraf_android</application_publication_id><uuid>"
				+ uuid + "</uuid></request>";
		RequestBody reqBody = RequestBody.create(xmlMediaType, data);
		Request request = new Request.Builder().url(url).put(reqBody).build();
		return httpClient.newCall(request).execute().body().string();
	}

	public static String postCredentials(String url) throws IOException {
		// Both values are XML-escaped, e.g. a&b is sent as a&amp;b; a null value ends up as the
		// text null.
		String data = "<request><username>" + escapeXml(phone) + "</username><password>"
				+ escapeXml(password) + "</password></request>";
		RequestBody reqBody = RequestBody.create(xmlMediaType, data);
		Request request = new Request.Builder().url(url).post(reqBody).build();
		return httpClient.newCall(request).execute().body().string();
	}

	/**
	 * Performs a plain GET with a bearer header; a null token is sent as the text Bearer null.
	 */
	public static String fetchAuthorized(String url, String accessToken)
			throws IOException {
		Request request = new Request.Builder().url(url)
				.header("Authorization", "Bearer " + accessToken).build();
		return httpClient.newCall(request).execute().body().string();
	}

	/**
	 * Reads the reply only to drain and close the response, and discards its content.
	 */
	public static void sendPing(String url) throws IOException {
		RequestBody reqBody = RequestBody.create(xmlMediaType, "");
		Request request = new Request.Builder().url(url).post(reqBody).build();
		httpClient.newCall(request).execute().body().string();
	}

	private static String fetch(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		return httpClient.newCall(request).execute().body().string();
	}

	/**
	 * Code 115 posts the stored login and decodes AuthResult, 116 decodes a List<Channel> and 117
	 * decodes ChannelNames. Any other code, and any exception in the call or the decoding, gives
	 * null.
	 */
	public static Object fetchObject(String url, byte description) {
		Object retVal = null;

		Gson gson = new GsonBuilder().serializeNulls()
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().disableHtmlEscaping()
				.create();
		switch (description) {
		case 115: // login
			try {
				retVal = gson.fromJson(postLogin(url), AuthResult.class);
			} catch (Exception e) {
			}
			break;
		case 116: // channel list
			Type listType = null;
			try {

				// Gson needs the full generic type from ListTypeToken to create Channel elements;
				// with a raw List it would produce maps.
				listType = new ListTypeToken().getType();
				retVal = gson.fromJson(fetch(url), listType);
			} catch (Exception e) {
			}
			break;
		case 117: // channel names
			try {
				retVal = gson.fromJson(fetch(url), ChannelNames.class);
			} catch (Exception e) {
			}
			break;
		}
		return retVal;
	}

	/**
	 * Handles only code 118, which fetches with the bearer token and decodes ChannelNames; any
	 * other code returns null.
	 */
	public static Object fetchAuthorizedObject(String url, byte description,
			String accessToken) {
		Object retVal = null;

		Gson gson = new GsonBuilder().serializeNulls()
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting().disableHtmlEscaping()
				.create();
		switch (description) {
		case 118: // channel names with access token
			try {
				retVal = gson.fromJson(
						fetchAuthorized(url, accessToken), ChannelNames.class);
			} catch (Exception e) {
			}
			break;
		}
		return retVal;
	}

	/**
	 * Sends the request chosen by description, streams the reply through the handler from
	 * createHandler and returns the handler's getResult(). Any failure, from parser setup to the
	 * network or malformed XML, is swallowed and gives null.
	 */
	public static Object parseXml(String url, byte description) {
		XMLReader myXMLReader = null;
		ResponseHandler myXMLHandler = null;
		Object retVal = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			myXMLReader = sp.getXMLReader();
			try {
				// Stops the parser from resolving external general and parameter entities that the
				// reply declares.
				myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// not every parser supports these features
			}
			myXMLHandler = createHandler(description);

			// The handler must be attached before parse, because SAX pushes its events to it while
			// reading.
			myXMLReader.setContentHandler(myXMLHandler);

			InputSource is = null;

			// Request and handler codes must agree: 100 pairs postUuid with SessionIdHandler, 104
			// pairs postDeviceInfo with DeviceUuidHandler, and 101 pairs postCredentials with
			// CredentialsHandler. Every other code, including 102 and 103, performs a plain GET.
			if (description == 100)
				is = new InputSource(new StringReader(postUuid(url)));
			else if (description == 104)
				is = new InputSource(new StringReader(postDeviceInfo(url)));
			else if (description == 101)
				is = new InputSource(new StringReader(postCredentials(url)));
			else
				is = new InputSource(new StringReader(fetch(url)));

			myXMLReader.parse(is);

			// Read only after parse finishes; if parse throws, retVal stays null.
			retVal = myXMLHandler.getResult();
		} catch (MalformedURLException e) {
		} catch (ParserConfigurationException pce) {
		} catch (SAXException se) {
		} catch (SSLException e) {

		} catch (Exception e) {

		}
		return retVal;
	}

	/**
	 * Creates a new handler on every call, so no handler is reused across parses.
	 */
	private static ResponseHandler createHandler(byte description) {
		ResponseHandler handler = null;
		switch (description) {
		case 100:
			handler = new SessionIdHandler();
			break;
		case 101:
			handler = new CredentialsHandler();
			break;
		case 102:
			handler = new ChannelHandler();
			break;
		case 103:
			handler = new ChannelListHandler();
			break;
		case 104:
			handler = new DeviceUuidHandler();
			break;
		default:
			// Unknown codes fall back to the base handler.
			handler = new ResponseHandler();
		}
		return handler;
	}
}
