/*
 * Turns page paths into the forms the web layer needs, based on whether a path names a web page (a
 * path containing one of the tokens in WEBPAGE_TOKENS). isWebpage is the shared test. The name
 * helpers strip the directory strings held by CommonLibHandler from such paths.
 * getLocalWebServerPath decides, from a stored setting and the power-save state, whether a local
 * path is served through the local web server domain or kept as a file URL. removeLocalScheme
 * supplies the relative part that is appended to that domain.
 */
package m.client.android.library.core.utils;

import android.text.TextUtils;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.lws.webserver.WebServer;

/**
 * File Path Manager
 * 웹 페이지 경로를 분석해서 파일 명을 반환해주거나 특정 조건에 따라서 파일명을 만드는 등의 기능을 한다.
 *
 */
public class PathUtils
{
    /**
     * 웹 페이지 구분 Token
     */
    public static final String[] WEBPAGE_TOKENS = new String[]{ ".html", ".do", ".js", ".jsp", ".php", ".htm", ".php5" };

    /**
     * 간단한 웹 페이지 명칭 반환 메서드
     * @param strWebPagPath
     * @return
     */
    public static String getSimeplePageName(String strWebPagPath)
    {
        String strFileSeparator = File.separator;
        boolean isWebpage = false;

        // 웹 페이지 여부를 체크한다.
        isWebpage = isWebpage(strWebPagPath);
        // Only web page paths are cut down; for example "www/html/main.html" becomes "main.html",
        // while a path without a page token comes back unchanged.
        if(isWebpage)
        {
            String[] strArray = strWebPagPath.split(strFileSeparator);
            if(strArray.length > 0)
                strWebPagPath = strArray[strArray.length - 1];
        }

        return strWebPagPath;
    }

    /**
     * 웹 페이지 경로에서 리소스 디렉토리 부분을 제거한 페이지 명칭 반환 메서드
     * @param strPagePath
     * @return
     */
    public static String getRegularPageName(String strPagePath)
    {
        if (strPagePath == null)
            return "";
        // 페이지 경로 형태를 만든다.
        strPagePath = Utils.makePath(strPagePath);

        if (PathUtils.isWebpage(strPagePath))
        {
            // replaceAll reads both directory strings as regular expressions and removes every
            // match, not just a leading one.
            strPagePath = strPagePath
                    .replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "")
                    .replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");

            // With multi-path set, the stripped name is made root-relative, for example
            // "main.html" becomes "/main.html".
            if(CommonLibHandler.getInstance().g_bIsMultiPath)
                strPagePath = "/" + strPagePath;
        }
        return strPagePath;
    }

    public static String getFullPath(String strBasePath, String strWebPagePath)
    {
        String strResult = "";

        // Absolute http(s) URLs pass through untouched; any other path that is not a web page
        // falls through and yields an empty string.
        if(strWebPagePath.startsWith("http://") || strWebPagePath.startsWith("https://"))
            strResult = strWebPagePath;
        else if(isWebpage(strWebPagePath))
        {
            String strWebBase = strWebPagePath;

            // A leading "/" means the page is already root-relative, so only that slash is
            // dropped; otherwise the page is resolved against strBasePath, for example "sub/" plus
            // "main.html" gives "sub/main.html".
            if(strWebPagePath.startsWith("/"))
                strWebBase = strWebPagePath.replaceFirst("/", "");
            else
                strWebBase = strBasePath + strWebPagePath;

            strWebBase = strWebBase
                    .replaceAll(CommonLibHandler.getInstance().g_strPixAssetsDirForWeb, "")
                    .replaceAll(CommonLibHandler.getInstance().g_strHTMLDirForWeb, "");

            // 로컬 스킴이라면 g_strHTMLDirForWeb 를 붙여줌.
            if(CommonLibUtil.isLocalSchema(strWebBase))
                strWebBase = CommonLibHandler.getInstance().g_strHTMLDirForWeb + strWebBase;

            strResult = strWebBase;
        }
        return strResult;
    }

    /** * 서비스 웹 서버 URL 생성
     * 파일 path 설정해서 return
     * @param strPath
     * @return
     */
    public static String getLocalWebServerPath(String strPath)
    {
        StringBuffer sb = new StringBuffer();

        // 로컬 서버 사용 설정값 ("false" 일 경우에만 로컬 서버를 사용하지 않음)
        String _strUseLocalServer = CommonLibUtil.getVariableFromStorage("KEY_USE_LOCAL_SERVER", CommonLibHandler.getInstance().getApplicationContext());

        // Only an explicit stored "false", in any case, turns off the local server; an empty or
        // missing value leaves it on.
        if (!TextUtils.isEmpty(_strUseLocalServer) && _strUseLocalServer.equalsIgnoreCase("false"))
        {
            sb.append(strPath);
        }
        else if (CommonLibUtil.isLocalSchema(strPath) && !CommonLibHandler.getInstance().isPowerSaveMode())
        {
            /** * 로컬 서버 경로 가져오는 부분
             * 로컬 서버 URL가져온다.
             * 파일 path 설정해서 return
             */
            sb.append(WebServer.getLocalServerDomain());

            // removeLocalScheme strips the scheme and leading slash so that the single separator
            // added here joins the domain and the path.
            sb.append(File.separator);
            sb.append(removeLocalScheme(strPath));
        }
        else
        {
            //file:///res/ => 실제 파일 경로 지정
            try
            {
                // Rewriting is best effort: if it throws, the exception is ignored and the path is
                // appended in whatever form it had reached.
                if(strPath.startsWith("file:///res/"))
                {
                    strPath = CommonLibHandler.getInstance().g_strHTMLDirForWeb + strPath.replace("file:///res/", "");
                }
                else if (CommonLibHandler.getInstance().isPowerSaveMode() &&
                        strPath.startsWith("file:///android_asset/") &&
                        CommonLibHandler.getInstance().m_strUpdateTarget.toLowerCase().contains("doc"))
                {
                    // In power-save mode with an update target containing "doc", bundled asset
                    // URLs are redirected to the same relative path under the internal files
                    // directory.
                    strPath = strPath.replace("file:///android_asset/", "file://" + CommonLibHandler.getInstance().getInternalFilesDir() + "/");
                }
            }
            catch (Exception e)
            {
            }

            sb.append(strPath);
        }

        return sb.toString();
    }

    public static String removeLocalScheme(String strPath)
    {
        // 로컬 스킴 리스트
        final String[] PREFIX_ARRAY =
                { "file://", "/android_asset", File.separator };

        for(String strPrefix : PREFIX_ARRAY)
        {
            try
            {
                if (!TextUtils.isEmpty(strPath) && strPath.startsWith(strPrefix))
                {
                    strPath = strPath.substring(strPrefix.length());
                }
            }
            catch (Exception e)
            {

            }
        }
        return strPath;
    }

    public static boolean isWebpage(String strPath)
    {
        boolean result = false;
        for (String token : WEBPAGE_TOKENS)
        {
            // The match is case-insensitive and finds a token anywhere in the path, so "A.JSP" and
            // "data.json" both count, the second through ".js".
            if (strPath.toLowerCase().contains(token))
            {
                result = true;
                break;
            }
        }
        return result;
    }

}
