/*
 * Client for the GameBox server's remote services: each public method builds a JSON request, sends
 * it under a fixed service name through one shared RpcChannel, and for queries parses the JSON
 * reply into model objects. The channel is an RpcHttpChannel made from a GameBoxTransportConfig,
 * once in the constructor and again on each setConfig call. Every URISyntaxException, IOException
 * or JSONException raised while building, sending or parsing is rethrown wrapped in RpcException,
 * so a missing or mistyped reply field surfaces that way. User and score requests also carry a
 * timestamp and a token made from it.
 */
package com.solbelor.rpc.gamebox;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.model.Game;
import com.solbelor.rpc.gamebox.model.GameAd;
import com.solbelor.rpc.gamebox.model.GameBoxScore;
import com.solbelor.rpc.http.RpcHttpChannel;
import com.solbelor.rpc.util.TokenGenerator;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBoxTransport {
    /**
     * Shared client on the default GameBox config; the field is not final, and calling setConfig
     * on it changes the target for every user of INSTANCE.
     */
    public static GameBoxTransport INSTANCE = new GameBoxTransport(new GameBoxTransportConfig());

    public static final String RPC_GAMEBOX_GETGAMELIST_SERVICE_NAME = "getgamelist";
    public static final String RPC_GAMEBOX_SUBMITSCORE_SERVICE_NAME = "submitgamescore";
    public static final String RPC_GAMEBOX_GETGAMETOPSCORES_SERVICE_NAME = "getgametopscores";
    public static final String RPC_GAMEBOX_INCREASECLICKCNT_SERVICE_NAME = "increasegameclickcnt";
    public static final String RPC_GAMEBOX_CREATEUSER_SERVICE_NAME = "creategameuser";
    public static final String RPC_GAMEBOX_GETRANK_SERVICE_NAME = "getrank";
    public static final String RPC_GAME_LOAD_ADS_SERVICE_NAME = "loadads";
    public static final String RPC_GAME_SUBMIT_ANALYTIC_RECORDS = "submitAnalyticRecords";
    public static final String RPC_GAME_EVENT_LOG_SERVICE_NAME = "eventlog";

    /**
     * Kept only to build _rpcChannel; no request method reads it directly.
     */
    protected GameBoxTransportConfig _config;

    protected RpcChannel _rpcChannel;

    /**
     * Protected, so callers go through INSTANCE or a subclass; the channel is built from the given
     * config at once.
     */
    protected GameBoxTransport(GameBoxTransportConfig config) {
        _config = config;
        try {
            _rpcChannel = new RpcHttpChannel(_config);
        }
        catch (URISyntaxException e) {
            // The failure is only printed; construction still completes with _rpcChannel left
            // null.
            e.printStackTrace();
        }
    }

    public void createUser(String userName, String labelName) throws RpcException {
        try {
            JSONObject json = new JSONObject();
            // The timestamp is the Date's default text form, not milliseconds as in
            // submitGameScores; the same string feeds both the token and the timestamp field,
            // keeping the two consistent.
            String timestamp = new Date().toString();
            String token = TokenGenerator.generateToken("", timestamp);

            json.put("username", userName);
            json.put("labelName", labelName);
            json.put("timestamp", timestamp);
            json.put("token", token);

            // The reply is ignored; only a thrown exception signals failure.
            _rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_CREATEUSER_SERVICE_NAME, json.toString());
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

    }

    /**
     * Requests an ad matching orientation, country, build type, OS code and package name; the
     * package name is sent under the key pname.
     */
    public GameAd getGameAds(boolean isPortrait, String country, String buildType, int os,
            String packageName) throws RpcException {
        GameAd result = new GameAd();

        try {
            JSONObject json = new JSONObject();
            json.put("isPortrait", isPortrait);
            json.put("country", country);
            json.put("buildType", buildType);
            json.put("os", os);
            json.put("pname", packageName);

            String jsonStr = _rpcChannel.invokeBlockingJSON(RPC_GAME_LOAD_ADS_SERVICE_NAME,
                    json.toString());
            JSONObject jsonObject = new JSONObject(jsonStr);
            result.version = jsonObject.getInt("version");
            // Version 0 means no ad: only version is set, and the returned GameAd keeps its
            // defaults for every other field. Any other value, for example 3, requires
            // numberofimages, fps, marketlink, imagelinks, realMLink, httpLink and paymentPackage
            // in the reply, otherwise the JSONException becomes an RpcException.
            if (result.version != 0) {
                result.numberofimages = jsonObject.getInt("numberofimages");
                result.fps = jsonObject.getInt("fps");
                result.marketlink = jsonObject.getString("marketlink");

                // A new list is made on each call; the reply's imagelinks array holds objects, and
                // only each one's imagelink string is kept, in reply order.
                result.imagelinks = new LinkedList<String>();
                JSONArray jsonArray = jsonObject.getJSONArray("imagelinks");
                result.realMLink = jsonObject.getString("realMLink");
                result.httpLink = jsonObject.getString("httpLink");
                result.paymentPackage = jsonObject.getString("paymentPackage");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tmpObj = jsonArray.getJSONObject(i);
                    result.imagelinks.add(tmpObj.getString("imagelink"));
                }
            }

            return result;
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

    }

    /**
     * Fetches the full game list; the request body is an empty string rather than JSON. Games are
     * added in the order of the reply's results array, and an empty array gives an empty list.
     */
    public List<Game> getGameList() throws RpcException {
        List<Game> result = new LinkedList<Game>();

        try {
            String jsonStr = _rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_GETGAMELIST_SERVICE_NAME,
                    "");
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tmpObj = jsonArray.getJSONObject(i);
                Game game = new Game();

                // All nine fields are required; one missing field aborts the whole list with
                // RpcException, not just that game.
                game.labelName = tmpObj.getString("labelName");
                game.packageName = tmpObj.getString("packageName");
                game.iconLink = tmpObj.getString("iconLink");
                game.downloadURI = tmpObj.getString("downloadURI");
                game.desc = tmpObj.getString("desc");
                game.isHot = tmpObj.getBoolean("isHot");
                game.isOwn = tmpObj.getBoolean("isOwn");
                game.downloadCnt = tmpObj.getInt("downloadCnt");
                game.clickCnt = tmpObj.getInt("clickCnt");

                result.add(game);
            }

        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

        return result;
    }

    /**
     * Sends the package name and score and returns the integer under rank in the reply.
     */
    public int getRankByScore(String packageName, int score) throws RpcException {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("score", score);

            String jsonStr = _rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_GETRANK_SERVICE_NAME,
                    json.toString());
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getInt("rank");
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }
    }

    /**
     * Parameter names differ from the wire keys: packageName goes out as gameName, top as length
     * and page as offset, each passed unchanged, so top 10 with page 2 sends length 10 and offset
     * 2.
     */
    public List<GameBoxScore> getTopScoresOfGame(String packageName, int top, int page)
            throws RpcException {
        List<GameBoxScore> result = new LinkedList<GameBoxScore>();
        try {
            JSONObject json = new JSONObject();
            json.put("gameName", packageName);
            json.put("length", top);
            json.put("offset", page);

            String jsonStr = _rpcChannel.invokeBlockingJSON(
                    RPC_GAMEBOX_GETGAMETOPSCORES_SERVICE_NAME, json.toString());
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tmpObj = jsonArray.getJSONObject(i);
                GameBoxScore score = new GameBoxScore();
                score.userName = tmpObj.getString("userName");
                score.packageName = tmpObj.getString("packageName");
                score.score = tmpObj.getInt("score");
                // dateTime is read with getLong, the same width as the millisecond value
                // submitGameScores sends under that key.
                score.dateTime = tmpObj.getLong("dateTime");
                score.locale = tmpObj.getString("locale");
                result.add(score);
            }
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

        return result;
    }

    /**
     * Sends the event name under the key eventname to the eventlog service; the reply is
     * discarded.
     */
    public void increaseEventClickCount(String eventName) throws RpcException {

        try {
            JSONObject json = new JSONObject();
            json.put("eventname", eventName);

            _rpcChannel.invokeBlockingJSON(RPC_GAME_EVENT_LOG_SERVICE_NAME, json.toString());
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

    }

    /**
     * Sends only the package name to the click-count service; any reply text is discarded.
     */
    public void increaseGameClickCnt(String packageName) throws RpcException {

        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);

            _rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_INCREASECLICKCNT_SERVICE_NAME,
                    json.toString());
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

    }

    /**
     * Switches every later request to a channel built from the new config. _config is assigned
     * before the channel is built, so if building fails the new config is stored while the
     * previous channel stays in use.
     */
    public void setConfig(GameBoxTransportConfig config) {
        _config = config;
        try {
            _rpcChannel = new RpcHttpChannel(_config);
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one analytic record with each value under a key named after its parameter; duration
     * and startTime go out as JSON numbers, in whatever units the caller supplies.
     */
    public void submitAnalyticRecords(String packageName, String imei, String gmt, long duration,
            long startTime, String paramString) throws RpcException {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("imei", imei);
            json.put("gmt", gmt);
            json.put("duration", duration);
            json.put("startTime", startTime);
            json.put("paramString", paramString);

            _rpcChannel.invokeBlockingJSON(RPC_GAME_SUBMIT_ANALYTIC_RECORDS, json.toString());
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }

    }

    public void submitGameScores(String userName, String packageName, int score, String locale,
            String imei) throws RpcException {
        try {
            JSONObject json = new JSONObject();

            // The timestamp is the current epoch milliseconds as text, and the token is derived
            // from that same string.
            String timestamp = "" + System.currentTimeMillis();
            String token = TokenGenerator.generateToken("", timestamp);

            json.put("imei", imei);
            json.put("timestamp", timestamp);
            json.put("token", token);

            json.put("userName", userName);
            json.put("packageName", packageName);
            json.put("score", score);
            // The clock is read a second time, so dateTime can be a few milliseconds later than
            // timestamp.
            json.put("dateTime", System.currentTimeMillis());
            json.put("locale", locale);

            _rpcChannel.invokeBlockingJSON(RPC_GAMEBOX_SUBMITSCORE_SERVICE_NAME, json.toString());
        }
        catch (URISyntaxException e) {
            throw new RpcException(e);
        }
        catch (IOException e) {
            throw new RpcException(e);
        }
        catch (JSONException e) {
            throw new RpcException(e);
        }
    }
}
