package com.bralador.pqbos.topsmartatom.Address;

import android.location.Address;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 지리 정보 클래스
 */
public class NaverAddress extends Address
{
    /// 레이션 윈도우 오브젝트
    private LocAddrofAtom   m_wndView                       = null;
    /// 역지오코딩 URL
    private String          m_strReverseGeocodingURL        = "https://naveropenapi.apigw.ntruss.com/map-reversegeocode/v2/gc";
    /// 지오코딩 URL
    private String          m_strGeocodingURL               = "https://naveropenapi.apigw.ntruss.com/map-geocode/v2/geocode";
    /// Naver API Key ID
    private String          m_strNaverAPIKeyID              = "YOUR_NAVER_CLIENT_ID";
    /// Naver API Key
    private String          m_strNaverAPIKey                = "YOUR_NAVER_CLIENT_SECRET";
    /// 경도
    private double          m_dLong                         = -1;
    /// 위도
    private double          m_dLati                         = -1;
    /// Address legalcode
    private String          m_strAddressLegalCode           = "";
    /// Address admcode
    private String          m_strAddressAdmCode             = "";
    /// Address addr
    private String          m_strAddressAddr                = "";
    /// Address roadaddr
    private String          m_strAddressRoadAddr            = "";
    /// Address postal code
    private String          m_strPostalCode                 = "";




    /**
     * 클래스 생성자
     *
     * @param locale Locale
     * @param objDoc LightJDoc
     *
     * @return none
     */
    public NaverAddress(Locale locale, LightJDoc objDoc)
    {
        super(locale);

        /// 네이버 API Key를 등록한다.
        if( objDoc != null && objDoc.getEnvironmentInfo() != null )
        {
            // The keys are replaced only when both values are non-empty. Otherwise the
            // placeholders stay.
            String strNaverAPIKeyID = objDoc.getEnvironmentInfo().getNaverGeocodeClientID();
            String strNaverAPIKey   = objDoc.getEnvironmentInfo().getNaverGeocodeClientSecret();

            if( !StringLib.isEmpty(strNaverAPIKeyID) && !StringLib.isEmpty(strNaverAPIKey) )
            {
                m_strNaverAPIKeyID  = strNaverAPIKeyID;
                m_strNaverAPIKey    = strNaverAPIKey;
            }
            m_strReverseGeocodingURL    = objDoc.getEnvironmentInfo().getNaverGeocodeURL(m_strReverseGeocodingURL);
            m_strGeocodingURL           = objDoc.getEnvironmentInfo().getNaverGeocodeURL(m_strGeocodingURL);
        }
    }

    /**
     * 클래스 생성자
     *
     * @param locale Locale
     * @param wndView LocAddrofAtom
     *
     * @return none
     */
    public NaverAddress(Locale locale, LocAddrofAtom wndView)
    {
        super(locale);

        m_wndView = wndView;

        /// 네이버 API Key를 등록한다.
        LightJDoc objDoc = wndView.getAtom().getDocument();

        if( objDoc != null && objDoc.getEnvironmentInfo() != null )
        {
            String strNaverAPIKeyID = objDoc.getEnvironmentInfo().getNaverGeocodeClientID();
            String strNaverAPIKey   = objDoc.getEnvironmentInfo().getNaverGeocodeClientSecret();

            if( !StringLib.isEmpty(strNaverAPIKeyID) && !StringLib.isEmpty(strNaverAPIKey) )
            {
                m_strNaverAPIKeyID  = strNaverAPIKeyID;
                m_strNaverAPIKey    = strNaverAPIKey;
            }
            m_strReverseGeocodingURL    = objDoc.getEnvironmentInfo().getNaverGeocodeURL(m_strReverseGeocodingURL);
            m_strGeocodingURL           = objDoc.getEnvironmentInfo().getNaverGeocodeURL(m_strGeocodingURL);
        }
    }

    /**
     * 위도 설정
     *
     * @param dLatitude    위도 값
     *
     * @return none
     */
    @Override
    public void setLatitude(double dLatitude)
    {
        m_dLati = dLatitude;

        // A lookup starts once both coordinates differ from the -1 starting value, so setting
        // latitude and then longitude sends one reverse-geocoding request.
        if( m_dLati != -1 && m_dLong != -1 )
        {
            getGeocoder(m_dLong, m_dLati);
        }

        // The base Address value is updated only after the lookup returns. getLatitude() reads
        // m_dLati, not this base value.
        super.setLatitude(dLatitude);
    }


    /**
     * 경도값 설정
     *
     * @param dLongitude    경도 값
     *
     * @return none
     */
    @Override
    public void setLongitude(double dLongitude)
    {
        m_dLong = dLongitude;

        if( m_dLati != -1 && m_dLong != -1 )
        {
            getGeocoder(m_dLong, m_dLati);
        }

        super.setLongitude(dLongitude);
    }

    /**
     * 위도 값 반환
     * @return 위도 값
     */
    @Override
    public double getLatitude()
    {
        return m_dLati;
    }

    /**
     * 경도 값 반환
     * @return 경도 값
     */
    @Override
    public double getLongitude()
    {
        return m_dLong;
    }

    /**
     * Address legal code 반환
     * @return Address legal code
     */
    public String getAddressLegalCode()
    {
        return m_strAddressLegalCode;
    }

    /**
     * Address admcode code 반환
     * @return Address admcode code
     */
    public String getAddressAdmCode()
    {
        return m_strAddressAdmCode;
    }

    /**
     * Address addr code 반환
     * @return Address addr code
     */
    public String getAddressAddr()
    {
        return m_strAddressAddr;
    }

    /**
     * Address road addr code 반환
     * @return Address road addr code
     */
    public String getAddressRoadAddr()
    {
        return m_strAddressRoadAddr;
    }

    /**
     * Address postal code 반환
     * @return Address postal code
     */
    @Override
    public String getPostalCode()
    {
        return m_strPostalCode;
    }

    /**
     * 지오코딩 실행
     *
     * @param dLongitude    경도 값
     * @param dLatitude     위도 값
     *
     * @return none
     */
    private void getGeocoder(double dLongitude, double dLatitude)
    {
        m_dLong = dLongitude;
        m_dLati = dLatitude;

        // The API expects longitude first (x,y). %s on a double uses Double.toString and ignores
        // the locale, e.g. 127.0276, 37.4979 gives "coords=127.0276,37.4979".
        String strQuery = String.format("orders=legalcode,admcode,addr,roadaddr&output=json&coords=%s,%s", m_dLong, m_dLati);

        try
        {
            /// 리버스 지오코딩을 실시한다.
            URL url = new URL(m_strReverseGeocodingURL + "?" + strQuery);

            // A null or empty result from a failed request leaves all address fields as they were.
            String result = executeGet(url);

            /// JSON String 데이터를 Object 로 전환한다.
            if( !StringLib.isEmpty(result) )
            {
                LngLatToAddr(new JSONObject(result));
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 지오코딩 실행
     *
     * @param strAddr   주소 문자열
     *
     * @return none
     */
    private void getGeocoder(String strAddr)
    {
        try
        {
            /// 주소 문자열은 URL 인코딩하여 쿼리에 넣는다.
            String strQuery = String.format("query=%s", URLEncoder.encode(String.valueOf(strAddr), "UTF-8"));

            URL url = new URL(m_strGeocodingURL + "?" + strQuery);

            String result = executeGet(url);

            /// JSON String 데이터를 Object 로 전환한다.
            if( !StringLib.isEmpty(result) )
            {
                AddrToLngLat(new JSONObject(result));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Naver Geocoding API 호출
     *
     * @param url   위치 관련 문자열
     *
     * @return 호출한 결과
     */
    private  String executeGet(URL url)
    {
        try
        {
            // The request runs on the calling thread and uses the connection's default method. No
            // body is written.
            HttpURLConnection conn  = (HttpURLConnection) url.openConnection();

            // Headers must be set before getInputStream(), which opens the connection. Until the
            // constructor receives both environment values, the placeholder keys are sent.
            conn.setRequestProperty("X-NCP-APIGW-API-KEY-ID", m_strNaverAPIKeyID);
            conn.setRequestProperty("X-NCP-APIGW-API-KEY", m_strNaverAPIKey);

            /// 요청에 대한 응답 읽기를 실시한다.
            InputStream si = conn.getInputStream();

            StringBuilder result = new StringBuilder();

            try
            {
                BufferedReader rd   = new BufferedReader(new InputStreamReader(si, "utf-8"));
                String line         = null;
                while ((line = rd.readLine()) != null)
                {
                    // Line breaks are dropped while joining, which is harmless for the JSON body.
                    result.append(line);
                }
            }
            finally
            {
                si.close();
                conn.disconnect();
            }

            return result.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * [AddrToLngLat] ADDR to LNG and LAT
     *
     * @param jsonObject    JSON Object
     *
     * @return none
     */
    private void AddrToLngLat(JSONObject jsonObject)
    {
        try
        {
            /// Geocoding 결과 중 첫번째 주소의 경도, 위도 값을 가져온다.
            m_dLong     = TypeX.toDouble(jsonObject.getJSONArray("addresses").getJSONObject(0).getString("x"));
            m_dLati     = TypeX.toDouble(jsonObject.getJSONArray("addresses").getJSONObject(0).getString("y"));
        }
        catch (Exception e)
        {
            // No matching address: the earlier coordinates are not looked up again.
            return;
        }

        /// 주소 -> 위도 경도로 반환한 값으로 지오코딩을 다시 구성한다.
        if  (m_dLati != -1 || m_dLong != -1 )
        {
            getGeocoder(m_dLong, m_dLati);
        }
    }

    /**
     * [LngLatToAddr] LNG and Lat to ADDR
     *
     * @param jsonObject    JSON Object
     *
     * @return none
     */
    private void LngLatToAddr(JSONObject jsonObject)
    {
        // Each result is stored under its "name" (legalcode, admcode, addr, roadaddr). A later
        // result with the same name or a later zipcode replaces the earlier one.
        Map<String, String> map = new HashMap<>();

        try
        {
            /// 배열 결과를 항목 이름별로 구성한다.
            JSONArray results = jsonObject.getJSONArray("results");

            for( int nIndex = 0; nIndex < results.length(); nIndex++ )
            {
                JSONObject result = results.getJSONObject(nIndex);

                String strName  = result.getString("name");

                /// 역지오코딩 실행 결과의 region 을 구성한다.
                String strRegion    = "";

                // Regions are read from area0 upward and stop at the first missing one, e.g. "대한민국
                // 서울특별시 강남구 ".
                for( int nIndex2 = 0; nIndex2 < 10; nIndex2++ )
                {
                    String strAreaKey = String.format("area%d", nIndex2);

                    JSONObject area = null;
                    try
                    {
                        area    = result.getJSONObject("region").getJSONObject(strAreaKey);
                    }
                    catch (JSONException e)
                    {
                        break;
                    }

                    String strAreaName  = area.getString("name");

                    if( !StringLib.isEmpty(strAreaName) )
                    {
                        strAreaName = strAreaName.trim();

                        if( strAreaName.equals("kr") )
                        {
                            strAreaName = "대한민국";
                        }

                        strRegion += strAreaName + " ";
                    }
                }

                /// 역지오코딩 실행 결과의 land 를 구성한다.
                String strLand      = "";
                try
                {
                    JSONObject land = result.getJSONObject("land");

                    if( land != null )
                    {
                        try
                        {
                            String strLandName = land.getString("name");

                            if( !StringLib.isEmpty(strLandName) )
                            {
                                strLand += strLandName;
                            }
                        }
                        catch (JSONException e)
                        {
                        }

                        // Absent numberN keys are skipped instead of ending the loop. Each number
                        // found adds a trailing space, which trim() removes later.
                        for( int nIndex2 = 0; nIndex2 < 10; nIndex2++ )
                        {
                            String strNumber = String.format("number%d", nIndex2);
                            try
                            {
                                strNumber = land.getString(strNumber);

                                strLand += strNumber + " ";
                            }
                            catch (JSONException e)
                            {
                            }
                        }

                        /// 우편 번호를 구한다.
                        for( int nIndex2 = 0; nIndex2 < 10; nIndex2++ )
                        {
                            String strAdditionKey = String.format("addition%d", nIndex2);

                            // With org.json a missing additionN throws here instead of returning
                            // null. The outer catch then ends land parsing for this result, but
                            // the region and land text already built are still stored.
                            JSONObject addition = land.getJSONObject(strAdditionKey);

                            if( addition != null )
                            {
                                String strType     = addition.getString("type");

                                if( strType.equals("zipcode") )
                                {
                                    String strZipcode = addition.getString("value");

                                    map.put("zipcode", strZipcode);
                                }
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                }

                if( !StringLib.isEmpty(strName) )
                {
                    // A result without a name is dropped, even if its region and land were read.
                    map.put(strName, (strRegion + strLand).trim());
                }
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }

        // A key missing from the map makes the field and its getter null, not the initial "".
        m_strAddressLegalCode   = map.get("legalcode");
        m_strAddressAdmCode     = map.get("admcode");
        m_strAddressAddr        = map.get("addr");
        m_strAddressRoadAddr    = map.get("roadaddr");
        m_strPostalCode         = map.get("zipcode");

        /// 윈도우 갱신을 실시한다.
        if( m_wndView != null )
        {
            m_wndView.displayValue(m_wndView.getAttrib().getDisplayType());
        }
    }


    /**
     * 주소 설정
     *
     * @param dLongitude    경도 값
     * @param dLatitude     위도 값
     *
     * @return none
     */
    public void setAddress(double dLongitude, double dLatitude)
    {
        // This runs only the lookup. The base Address latitude and longitude are not updated.
        getGeocoder(dLongitude, dLatitude);
    }


    /**
     * 주소 설정
     *
     * @param strAddr    주소 문자열
     *
     * @return none
     */
    public void setAddress(String strAddr)
    {
        getGeocoder(strAddr);
    }


    /// 인덱스에 해당하는 주소 라인을 구한다.
    @Override
    public String getAddressLine(int index)
    {
        // The index is ignored, so every line returns the lot-number address, which may be null.
        return m_strAddressAddr;
    }
}
