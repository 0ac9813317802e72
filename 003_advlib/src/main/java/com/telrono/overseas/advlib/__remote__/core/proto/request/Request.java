/*
 * Acts as the root bean of an ad request, composed of slot, network, media, device and client
 * beans. The public constructor builds every part from a Context, and the JSONBeanFrm base
 * marshals them together. cloneBean() reuses the media, client, device and network data but
 * refreshes the screen size and resets all per-request state.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceRiskChecker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求根对象
 */
public class Request extends JSONBeanFrm {
    /**
     * Each part is built here, so creating a Request queries the display, identifiers, app
     * version, user agent and network state.
     */
    public Request(@NonNull Context c) {
        media = new Media(c);
        client = new Client();
        device = new Device(c);
        network = new Network(c);
        dspDayFirstReqs = new ArrayList<>();
    }

    /**
     * Created by a field initializer, so every Request, including a clone, begins with a default
     * Adslot.
     */
    public Adslot adslot = new Adslot();

    /**
     * 网络
     */
    public Network network;

    public Media media;

    /**
     * 设备
     */
    public Device device;

    /**
     * 客户端
     */
    public Client client;


    public String search_id = "";

    public List<String> enable_feature;

    /**
     * 首次请求
     */

    @MarshalField(fieldname = "dsp_day_first_reqs")
    public List<Integer> dspDayFirstReqs;



    /**
     * Used only by cloneBean(); it leaves media, device, client, network and the first-request
     * list null until cloneBean fills them.
     */
    private Request(){

    }


    public static class Client extends JSONBeanFrm {
        public String version;
        public int type = 1;
        @MarshalField(fieldname = "version_code")
        public long versionCode;
        @MarshalField(fieldname = "na_version_code")
        public long naVersionCode;

        /**
         * The numeric code is derived from the version string, and naVersionCode simply repeats
         * it.
         */
        public Client() {
            version = ByteEncoder.getClientVersion();
            versionCode = ByteEncoder.encodeVersionCode(version);
            naVersionCode = versionCode;
        }


    }

    public static class Network extends JSONBeanFrm {
        public int type = 0;

        public Network(@NonNull Context context) {
            // The network type is stored in AdStateHolder as well as in this bean.
            type = AdStateHolder.networkType = NetworkUtils.getNetworkType();
            useVpn = DeviceRiskChecker.isVpnConnected();
        }

        @MarshalField(fieldname = "use_vpn")
        public boolean useVpn;

    }


    /**
     * The clone keeps search_id at "", enable_feature at null and gets a fresh Adslot from the
     * initializer, so none of the original's slot or search state carries over.
     */
    @Override
    public Request cloneBean() {
        Request request = new Request();
        request.media = this.media.cloneBean();
        request.client = (Client) this.client.cloneBean();
        request.device = (Device) this.device.cloneBean();

        if (request.device != null) {
            // Width and height are taken again from the current application display metrics rather
            // than copied, so the clone reflects the screen size at clone time.
            request.device.width= AndroidUtils.getAppContext().getResources().getDisplayMetrics().widthPixels;
            request.device.height= AndroidUtils.getAppContext().getResources().getDisplayMetrics().heightPixels;
        }

        request.network = (Network) this.network.cloneBean();
        // An empty list, so first-request markers from the source request are not carried into the
        // clone.
        request.dspDayFirstReqs=new ArrayList<>();

        return request;
    }




}
