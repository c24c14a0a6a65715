/*
 * Runs the app's messaging work as a started service. Static helpers pack an operation code and
 * its fields into an intent, and onStartCommand dispatches on that code. An outgoing message is
 * first saved locally and announced on the MessageBus; only when the save finishes is it sent over
 * XMPP or its image uploaded. Fetching merchants saves each one and queues one history request per
 * merchant, and that queue runs the requests one at a time. While connected, a repeating alarm
 * re-enters the service with the ping operation.
 */
package com.calmebex.moumou.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.base.MMBaseService;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.base.dispatch.MessageBus;
import com.calmebex.moumou.base.xmpp.packet.ElementIQ;
import com.calmebex.moumou.base.xmpp.packet.MessageWrapper;
import org.jivesoftware.smack.packet.IQ;
import com.calmebex.moumou.global.MMAdminUser;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.bean.MMHistoryMsg;
import com.calmebex.moumou.http.bean.MMNetHistoryMsg;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;
import com.calmebex.moumou.http.bean.MMRecentMerchant;
import com.calmebex.moumou.http.request.HistoryMsgRequest;
import com.calmebex.moumou.http.request.RecentMerchantRequest;
import com.calmebex.moumou.http.response.MMHistoryMsgResponse;
import com.calmebex.moumou.http.response.MMRecentMerchantResponse;
import com.calmebex.moumou.storage.bean.MMMerchantBean;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.merchant.MerchantStore;
import com.calmebex.moumou.storage.merchant.MessageDao;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class MMCoreService extends MMBaseService {

    private static final String TAG = MMCoreService.class.getName();

    /**
     * Intent extra key holding one of the operation codes below. onStartCommand reads it with a
     * default of 0, which matches no case, so an intent without it does nothing.
     */
    private static final String extraOperation = "operation";

    /**
     * Operation codes carried under extraOperation, each selecting one branch of onStartCommand.
     * Ping has no static helper and is sent only by the heartbeat alarm.
     */
    private static final int operationConnect = 0x0100;
    private static final int operationDisconnect = 0x0101;
    private static final int operationPing = 0x0102;
    private static final int operationSendMessage = 0x0103;
    private static final int operationSendImage = 0x0104;
    private static final int operationFetchMerchants = 0x0105;

    /*
     * metods for start service
     */
    static void connect() {
        // Each helper builds an explicit intent for this service on the application context, so
        // calls from any component arrive at the same onStartCommand.
        Intent intent = new Intent(MMGlobal.getAppContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationConnect);
        MMGlobal.getAppContext().startService(intent);
    }

    static void disconnect() {
        Intent intent = new Intent(MMGlobal.getAppContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationDisconnect);
        // stopService does not hand this intent to onStartCommand. When the service stops,
        // onDestroy cancels the heartbeat and removes the upload callback.
        MMGlobal.getAppContext().stopService(intent);
    }

    static void startSendMessage(String userid, String uuid, long sendTime, String fromNickname,
                                 String body, String merchantId, int csType, long groupid,
                                 String sessUuid) {
        // Plain sends use data type 0, the same type that image messages are stored and sent with.
        startSendMessageWithType(userid, uuid, sendTime, fromNickname, body, merchantId, csType,
                groupid, sessUuid, 0);
    }

    static void startSendMessageWithType(String userid, String uuid, long sendTime,
                                         String fromNickname,
                                         String body, String merchantId, int csType, long groupid,
                                         String sessUuid, int dataType) {
        // These extra keys must match the getters in the operationSendMessage branch; a mismatched
        // key yields null or the zero default there.
        Intent intent = new Intent(MMGlobal.getAppContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationSendMessage);
        intent.putExtra("userid", userid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("fromnickname", fromNickname);
        intent.putExtra("body", body);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("csType", csType);
        intent.putExtra("groupid", groupid);
        intent.putExtra("sessUuid", sessUuid);
        intent.putExtra("dataType", dataType);
        MMGlobal.getAppContext().startService(intent);
    }

    static void startSendImage(String userid, String uuid, long sendTime, String fromNickname,
                               String merchantId, int csType, long groupid,
                               String sessUuid, String localPath) {
        // The whole extras bundle later travels through ImageUploader to uploadCallback, which
        // reads these same keys. Every field the final send needs must therefore be put here; the
        // body is not one of them, because it is built from the uploaded URL.
        Intent intent = new Intent(MMGlobal.getAppContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationSendImage);
        intent.putExtra("userid", userid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("fromnickname", fromNickname);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("csType", csType);
        intent.putExtra("groupid", groupid);
        intent.putExtra("sessUuid", sessUuid);
        intent.putExtra("localPath", localPath);
        MMGlobal.getAppContext().startService(intent);
    }

    static void startFetchMerchants(String userId) {
        Intent intent = new Intent(MMGlobal.getAppContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationFetchMerchants);
        intent.putExtra("userid", userId);
        MMGlobal.getAppContext().startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips every operation, and only the base class result is returned.
        if (intent != null) {
            int operation = intent.getIntExtra(extraOperation, 0);
            switch (operation) {
                case operationConnect:
                    // uploadCallback is registered under TAG, the same key that removeCallback
                    // uses in the disconnect branch and in onDestroy.
                    scheduleHeartbeat();
                    ImageUploader.getInstance().addCallback(TAG, uploadCallback);
                    break;
                case operationDisconnect:
                    cancelHeartbeat();
                    ImageUploader.getInstance().removeCallback(TAG);
                    break;
                case operationPing:
                    // A ping goes out only when both a user id and a client id are set. Otherwise
                    // this alarm tick is dropped, and the next tick two minutes later checks
                    // again.
                    if (!CommonUtils.isEmpty(MMAdminUser.get().getUserId())
                            && !CommonUtils.isEmpty(MMGlobal.getInitImpl().getClientid())) {
                        final ElementIQ pingIq = new ElementIQ("c2s1", IQ.Type.get, "ping",
                                "jabber:iq:ping");
                        pingIq.setFrom(MMAdminUser.get().getUserId());
                        pingIq.addAttribute("cid", MMGlobal.getInitImpl().getClientid());
                        ConnectionService.getInstance().sendPacket(pingIq, false);
                    }
                    break;
                case operationSendMessage:
                    final String userid = intent.getStringExtra("userid");
                    final String uuid = intent.getStringExtra("uuid");
                    final long sendTime = intent.getLongExtra("sendTime", 0L);
                    final String fromNickname = intent.getStringExtra("fromnickname");
                    final String body = intent.getStringExtra("body");
                    final String merchantId = intent.getStringExtra("merchantId");
                    final int csType = intent.getIntExtra("csType", 0);
                    final long groupid = intent.getLongExtra("groupid", 0);
                    final String sessUuid = intent.getStringExtra("sessUuid");
                    final int dataType = intent.getIntExtra("dataType", 0);
                    // Steps run in order: store the message, dispatch status 0, and only then
                    // build the XMPP stanza. Listeners therefore see the local message before any
                    // network step.
                    storeMessage(dataType, userid, fromNickname, uuid, merchantId, body,
                            sendTime, new MessageDao.FinishListener() {
                                @Override
                                public void onFinish() {
                                    MessageBus.getInstance().dispatchMessageStatusChanged(uuid,
                                            userid,
                                            sendTime, 0);
                                    sendXmppMessage(userid, sendTime, dataType, fromNickname, uuid,
                                            sessUuid, csType, merchantId, groupid, body);
                                }
                            });
                    break;
                case operationSendImage:
                    String userId = intent.getStringExtra("userid");
                    String uniId = intent.getStringExtra("uuid");
                    final long sendTime2 = intent.getLongExtra("sendTime", 0L);
                    String fromNickname2 = intent.getStringExtra("fromnickname");
                    String mid = intent.getStringExtra("merchantId");
                    final String localPath = intent.getStringExtra("localPath");
                    // Until the upload finishes, the body holds the local path in the same
                    // "&lt;image:...&gt;" form that onSuccess later uses for the remote URL.
                    storeMessage(0, userId, fromNickname2, uniId, mid,
                            "&lt;image:" + localPath + "&gt;", sendTime2,
                            new MessageDao.FinishListener() {
                                @Override
                                public void onFinish() {
                                    MessageBus.getInstance().dispatchMessageStatusChanged(uniId,
                                            userId,
                                            sendTime2, 0);
                                    // The upload receives the original intent's extras, which
                                    // carry every field uploadCallback needs to rebuild and send
                                    // the message once the URL is known.
                                    ImageUploader.getInstance().upload(TAG,
                                            new File(localPath),
                                            MMGlobal.getApiConfig().getUploadPicMsg(),
                                            intent.getExtras());
                                }
                            });
                    break;
                case operationFetchMerchants:
                    String uid = intent.getStringExtra("userid");
                    fetchRecentMerchants(uid);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a MessageWrapper with the nickname as an attribute and every other field as a child
     * element. Numbers are written as decimal strings, so csType 3 becomes "3".
     */
    private void sendXmppMessage(final String userid, long sendTime, final int dataType,
                                 String fromNickname, final String uuid,
                                 String sessUuid, int csType, final String merchantId,
                                 final long groupid,
                                 String body) {
        final MessageWrapper msg = new MessageWrapper();
        msg.addAttribute("fromnickname", fromNickname);
        msg.addSimpleElement("uuid", uuid);
        msg.addSimpleElement("sessUuid", sessUuid);
        msg.addSimpleElement("csType", csType + "");
        msg.addSimpleElement("merchantid", merchantId);
        msg.addSimpleElement("groupid", groupid + "");
        // Only '<' and '>' are escaped; '&' is not. For example, "a<b>" becomes "a&lt;b&gt;".
        // Image bodies already use the entity form and pass through unchanged.
        body = body.replaceAll("<", "&lt;");
        body = body.replaceAll(">", "&gt;");
        msg.addSimpleElement("body", body);
        msg.addSimpleElement("datatype", dataType + "");
        // After 60000 ms the stored message is checked again. If MessageDao.markMessageRead
        // returns true for this merchant and uuid, status 2, the value onFailure also reports, is
        // dispatched. The check is posted before sendStanza runs, so it is armed even if the send
        // throws.
        ThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MessageDao.getInstance().markMessageRead(merchantId, uuid)) {
                    MessageBus.getInstance().dispatchMessageStatusChanged(uuid, userid,
                            sendTime, 2);
                }
            }
        }, 60000);
        ConnectionService.getInstance().sendStanza(msg, true);
    }

    /**
     * Saves an outgoing message with the user as both owner and sender, state 1 and not deleted,
     * after updating the merchant's last-message summary. The listener runs when MessageDao
     * finishes the save. The image flow calls this twice with one uuid: first with the local path,
     * then with the URL.
     */
    private void storeMessage(int dataType, String userid, String fromNickname,
                              String uuid, String merchantId, String body, long sendTime,
                              final MessageDao.FinishListener listener) {
        MMMessageBean bean = new MMMessageBean();
        bean.setUserid(userid);
        bean.setFromid(userid);
        bean.setFromnickname(fromNickname);
        bean.setUuid(uuid);
        bean.setMerchantId(merchantId);
        bean.setData(body);
        bean.setSend_time(sendTime);
        bean.setDatatype(dataType);
        bean.setState(1);
        bean.setIsDeleted(0);
        MerchantStore.getInstance().updateLastMsg(userid, merchantId, dataType, sendTime, body);
        MessageDao.getInstance().saveMessage(bean, listener);
    }

    /*
     * override methods
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releases what the connect branch acquired, so stopping the service by any route ends the
        // pings and the upload callback.
        cancelHeartbeat();
        ImageUploader.getInstance().removeCallback(TAG);
        super.onDestroy();
    }

    /**
     * The alarm intent re-enters onStartCommand with operationPing. A trigger time of 0 lies in
     * the past, so AlarmManager fires the first ping at once, then every pingIntervalMs, waking
     * the device.
     */
    private void scheduleHeartbeat() {
        AlarmManager am = (AlarmManager) getApplicationContext().
                getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MMCoreService.class);
        intent.putExtra(extraOperation, operationPing);
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, 0, pingIntervalMs, pending);
    }

    private void cancelHeartbeat() {
        AlarmManager am = (AlarmManager) getApplicationContext().
                getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MMCoreService.class);
        // This intent has no extras but still matches the scheduled one. PendingIntent identity
        // ignores extras and compares the component and request code 1, so this cancels that
        // alarm.
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pending);
    }

    /**
     * Two minutes between heartbeat pings: 2 × 60 × 1000 = 120000 ms.
     */
    private final long pingIntervalMs = 2 * 60 * 1000;

    /**
     * Receives ImageUploader results for uploads tagged TAG. extras is the bundle from
     * startSendImage's intent, so its keys mirror that method's.
     */
    private ImageUploader.UploadCallback uploadCallback = new ImageUploader.UploadCallback() {

        @Override
        public void onSuccess(File file, String url, final Bundle extras) {
            final String uid = extras.getString("userid");
            final String uuid = extras.getString("uuid");
            final long sendTime = extras.getLong("sendTime", 0);
            String fromname = extras.getString("fromnickname");
            String mid = extras.getString("merchantId");
            int csType = extras.getInt("csType", 0);
            long groupid = extras.getLong("groupid", 0);
            String sessUuid = extras.getString("sessUuid");
            // The stored local path is replaced by the uploaded URL in the same escaped image
            // form. The message is stored again, then sent with data type 0.
            String msg = "&lt;image:" + url + "&gt;";
            storeMessage(0, uid, fromname, uuid, mid, msg, sendTime,
                    new MessageDao.FinishListener() {
                        @Override
                        public void onFinish() {
                            sendXmppMessage(uid, sendTime, 0, fromname, uuid, sessUuid, csType,
                                    mid, groupid, msg);
                        }
                    });
        }

        @Override
        public void onFailure(File file, String url, final Bundle extras) {
            String uid = extras.getString("userid");
            String uuid = extras.getString("uuid");
            long sendTime = extras.getLong("sendTime", 0);
            // On failure the stored message moves to state 2 and listeners get status 2. No XMPP
            // send is made and no retry is scheduled here.
            MessageDao.getInstance().updateMessageState(uid, sendTime, uuid, 2);
            MessageBus.getInstance().dispatchMessageStatusChanged(uuid, uid, sendTime, 2);
        }
    };

    /*
     * fetch recent merchants
     */
    private RecentMerchantRequest merchantRequest;

    /**
     * Request code 256 tells requestCallback that this is the merchant fetch. The field keeps the
     * request so the callback can destroy it.
     */
    private void fetchRecentMerchants(String userId) {
        merchantRequest = new RecentMerchantRequest(requestCallback);
        merchantRequest.setUserId(userId);
        merchantRequest.execute(256);
    }

    /**
     * Pending history requests, whose head is the request in flight. The head is also kept in
     * currentHistoryRequest so the callback can remove and destroy it. The queue is created by the
     * first enqueue.
     */
    private Vector<HistoryMsgRequest> historyQueue;
    private HistoryMsgRequest currentHistoryRequest;

    /**
     * Asks for one merchant's messages starting from a send time in seconds, with message count 0
     * and order 0 passed to the request as given.
     */
    private void enqueueHistoryRequest(String userId, String merchantId, long timeStamp) {
        HistoryMsgRequest request = new HistoryMsgRequest(requestCallback);
        request.setUserId(userId);
        request.setMsgNum(0);
        request.setOrder(0);
        request.setFromSendTime(timeStamp);
        request.setMerchantId(merchantId);
        if (historyQueue == null) {
            historyQueue = new Vector<>();
        }
        // An empty queue means no request is running, so the new one starts now. Otherwise it
        // waits until the running request's callback calls processNextHistoryRequest.
        if (historyQueue.size() == 0) {
            historyQueue.add(request);
            processNextHistoryRequest();
        } else {
            historyQueue.add(request);
        }
    }

    /**
     * Starts the queue head with request code 512 without removing it; requestCallback removes it
     * later. On an empty queue nothing happens and the chain stops.
     */
    private void processNextHistoryRequest() {
        if (historyQueue.size() > 0) {
            currentHistoryRequest = historyQueue.get(0);
            currentHistoryRequest.execute(512);
        }
    }

    /**
     * Shared by the merchant and history requests; the request code passed to execute, 256 or 512,
     * picks the branch.
     */
    private ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onSuccess(int reqeustCode, BaseResponse response, boolean isFinished,
                              String tag) {
            MMRecentMerchantResponse recentMerchantResponse;
            MMHistoryMsgResponse historyMsgResponse;
            switch (reqeustCode) {
                // Every outcome other than a successful merchant response with a body dispatches
                // dispatchRemoveMerchant. It carries the server's errorDesc when present,
                // otherwise a fixed fallback text.
                case 256:
                    if (response != null && response.isOperationSuccessful() && response instanceof
                            MMRecentMerchantResponse) {
                        recentMerchantResponse = (MMRecentMerchantResponse) response;
                        if (recentMerchantResponse.getBody() != null) {
                            handleRecentMerchants(recentMerchantResponse);
                        } else if (response != null && !CommonUtils.isEmpty(response.errorDesc)) {
                            MessageBus.getInstance().dispatchRemoveMerchant(response.errorDesc);
                        } else {
                            MessageBus.getInstance().dispatchRemoveMerchant("获取联系人失败");
                        }
                    } else if (response != null && !CommonUtils.isEmpty(response.errorDesc)) {
                        MessageBus.getInstance().dispatchRemoveMerchant(response.errorDesc);
                    } else {
                        MessageBus.getInstance().dispatchRemoveMerchant("获取联系人失败");
                    }
                    // The merchant request is destroyed on every path of this branch.
                    merchantRequest.destory();
                    break;
                case 512:
                    if (response != null && response.isOperationSuccessful() && response instanceof
                            MMHistoryMsgResponse) {
                        historyMsgResponse = (MMHistoryMsgResponse) response;
                        if (historyMsgResponse.getBody() != null) {
                            handleHistoryMessages(historyMsgResponse);
                        }
                    }
                    // Whatever the response, the finished request leaves the queue and the next
                    // one starts, so one merchant's failed history does not stall the others.
                    historyQueue.remove(currentHistoryRequest);
                    currentHistoryRequest.destory();
                    processNextHistoryRequest();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int reqeustCode, int statusCode, String tag, String extra) {
            switch (reqeustCode) {
                case 256:
                    // Errors get the same cleanup as successes: the merchant request is destroyed
                    // and the fallback text is dispatched, or the history queue advances.
                    merchantRequest.destory();
                    MessageBus.getInstance().dispatchRemoveMerchant("获取联系人失败");
                    break;
                case 512:
                    historyQueue.remove(currentHistoryRequest);
                    currentHistoryRequest.destory();
                    processNextHistoryRequest();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理最近联系人请求成功后的数据
     *
     * @param response MMRecentMerchantResponse
     */
    private void handleRecentMerchants(MMRecentMerchantResponse response) {
        MMNetRecentMerchant merchants;
        merchants = response.getBody();
        String userid = response.getUserId();
        if (merchants != null) {
            if (!CommonUtils.isEmpty(userid)) {
                // For each merchant: save it, read its last sync time in milliseconds, and queue a
                // history fetch from that time in seconds (5000 ms becomes 5). Null entries are
                // skipped. The merchant list is dispatched once all history requests are queued,
                // before any of them finish.
                for (MMRecentMerchant recentMerchant : merchants.getMerchantInfos()) {
                    if (recentMerchant == null) {
                        continue;
                    }
                    MerchantStore.getInstance().saveMerchant(new MMMerchantBean(recentMerchant,
                            userid));
                    long lastSyncTime = MerchantStore.getInstance().getLastSyncTime(userid,
                            recentMerchant.getMerchantID());
                    enqueueHistoryRequest(userid, recentMerchant.getMerchantID(),
                            lastSyncTime / 1000);
                }
                MessageBus.getInstance().dispatchRecentMerchant(userid, merchants);
            }
        }
    }

    /**
     * Converts fetched history into message beans for the user, records the newest message as the
     * merchant's sync point, and saves the list. Listeners get a contact change only after the
     * save finishes. An empty list or a missing id skips everything.
     */
    private void handleHistoryMessages(MMHistoryMsgResponse response) {
        MMNetHistoryMsg netHistoryMsg = (MMNetHistoryMsg) response.getBody();
        ArrayList<MMHistoryMsg> historyMsgs = netHistoryMsg.getMsgList();
        final String userId = response.getUserId();
        final String merchantId = response.getMerchantId();
        if (!CommonUtils.isEmpty(historyMsgs) && !CommonUtils.isEmpty(userId) &&
                !CommonUtils.isEmpty(merchantId)) {
            ArrayList<MMMessageBean> msgList = new ArrayList<>();
            MMHistoryMsg lastMsg = null;
            for (MMHistoryMsg historyMsg : historyMsgs) {
                // Keeps the message with the greatest send time. Because the test is <=, a later
                // entry wins ties: send times 10, 12, 12 pick the third.
                lastMsg = (lastMsg == null || lastMsg.getSend_time() <= historyMsg
                        .getSend_time() ? historyMsg : lastMsg);
                MMMessageBean msg = new MMMessageBean(userId, historyMsg);
                msgList.add(msg);
            }
            if (lastMsg != null) {
                // Server send times are in seconds and the store keeps milliseconds, so 5 becomes
                // 5000. The same value is passed for both time arguments.
                MerchantStore.getInstance().updateSyncState(response.getUserId(),
                        response.getMerchantId(), lastMsg.getDatatype(),
                        lastMsg.getSend_time() * 1000, lastMsg.getSend_time() * 1000,
                        lastMsg.getData());
                MessageDao.getInstance().saveMessages(msgList, new MessageDao.FinishListener() {
                    @Override
                    public void onFinish() {
                        MessageBus.getInstance().dispatchContactChanged(userId, merchantId);
                    }
                });
            }
        }
    }
}
