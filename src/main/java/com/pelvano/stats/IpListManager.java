/*
 * Builds the ordered server address list kept in ClassService.mIpList, where each server appears
 * once per channel: as a TCP entry with its port and as a UDP entry with its UDP port. JSON from
 * the server is parsed into IpInfo records, extended with a default server taken from AgoraConfig,
 * and ordered by the tcpFirst preference. The static defaultIpInfo and tcpFirst keep the last
 * default and preference, so applyIpList can rebuild the list later.
 */
package com.pelvano.stats;

import com.pelvano.library.model.domain.IpData;
import com.pelvano.library.model.domain.IpInfo;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: IpListManager
 */
public class IpListManager {
    public static IpInfo defaultIpInfo;
    public static boolean tcpFirst = true;
    /**
     * 根据ip列表及ip数据生成ip列表（在列表中没有该ip时使用该IpInfo生成新的IpData 置于最后）
     * @param ipInfos 新ip列表
     * @param tcpFirst 是否TCP优先
     * @param ipInfo  需要默认添加的ipInfo
     */
    public static List<IpData> buildIpDataList(List<IpInfo> ipInfos,boolean tcpFirst,IpInfo ipInfo) {

        // Stored as a side effect, so a later applyIpList keeps this preference.
        IpListManager.tcpFirst = tcpFirst;

        List<IpData> TCPIpList = new ArrayList<>();
        List<IpData> UDPIpList = new ArrayList<>();

        boolean hasIp = false;

        if (ipInfos != null && ipInfos.size() > 0) {
            for (int i = 0; i < ipInfos.size(); i++) {
                TCPIpList.add(new IpData(ipInfos.get(i).getIp(), ipInfos.get(i).getPort(), "TCP"));
                UDPIpList.add(new IpData(ipInfos.get(i).getIp(), ipInfos.get(i).getUdpPort(), "UDP"));
                // Servers are matched by IP only and ports are ignored; ipInfo must not be null.
                if(ipInfos.get(i).getIp().equals(ipInfo.getIp())){
                    hasIp = true;
                }
            }
        }

        //新列表中没有该ip
        if(!hasIp){
            TCPIpList.add(new IpData(ipInfo.getIp(), ipInfo.getPort(), "TCP"));
            UDPIpList.add(new IpData(ipInfo.getIp(), ipInfo.getUdpPort(), "UDP"));
        }

        // Example: servers A and B without the default D, with tcpFirst true, give A, B, D over
        // TCP followed by A, B, D over UDP.
        if (tcpFirst) {
            TCPIpList.addAll(UDPIpList);
            return TCPIpList;
        } else {
            UDPIpList.addAll(TCPIpList);
            return UDPIpList;
        }
    }

    /**
     * 根据ip列表生成ip数据列表
     * @param ipInfos 新ip列表
     * @param tcpFirst 是否TCP优先
     */
    public static List<IpData> buildIpDataListWithDefault(List<IpInfo> ipInfos, boolean tcpFirst) {
        IpInfo defaultIpInfo = new IpInfo();
        defaultIpInfo.setIp(AgoraConfig.defaultServerIp);
        defaultIpInfo.setPort(AgoraConfig.defaultServerPort);
        defaultIpInfo.setUdpPort(AgoraConfig.defaultServerUdpPort);
        // Kept so that applyIpList reuses this default instead of building a new one.
        IpListManager.defaultIpInfo = defaultIpInfo;

       return buildIpDataList(ipInfos,tcpFirst,defaultIpInfo);
    }

    /**
     * 从当前服务中获取ip数据列表
     */
    public static List<IpData> buildIpDataFromService() {
        List<IpData> ipDataList = new ArrayList<>();
        for (int k = 0; k < ClassService.mIpList.size(); k++) {

            // Inserts the default server just before index ipPostion + 1, on the channel of the
            // entry it precedes. Example: A/TCP, B/UDP, C/UDP with ipPostion 0 gives A/TCP, D/UDP,
            // B/UDP, C/UDP.
            if (k == ClassService.ipPostion + 1) {
                if (ClassService.mIpList.get(k).getChannel().equals("TCP")) {
                    ipDataList.add(new IpData(AgoraConfig.defaultServerIp, AgoraConfig.defaultServerPort, "TCP"));
                } else {
                    ipDataList.add(new IpData(AgoraConfig.defaultServerIp, AgoraConfig.defaultServerUdpPort, "UDP"));
                }
            }

            ipDataList.add(ClassService.mIpList.get(k));
        }

        if (ipDataList.size() == ClassService.mIpList.size()) {//默认ip未插入时追加到末尾
            // This happens when ipPostion + 1 is not an index of the list, and the default then
            // takes the channel of the last entry.
            if (ClassService.mIpList.get(ClassService.mIpList.size() - 1).getChannel().equals("TCP")) {
                ipDataList.add(new IpData(AgoraConfig.defaultServerIp, AgoraConfig.defaultServerPort, "TCP"));
            } else {
                ipDataList.add(new IpData(AgoraConfig.defaultServerIp, AgoraConfig.defaultServerUdpPort, "UDP"));
            }
        }
        return ipDataList;
    }

    /**
     * 将ip表json转换为ipInfo列表
     * @param response
     */
    public static List<IpInfo> parseIpInfoList(String response){
        List<IpInfo> list = new ArrayList<>();
        JSONArray jsonArray;
        try {
            JSONObject jsonObject;
            jsonArray = new JSONArray(response);
            // Each element needs ip, port and udpPort, with both ports parsed as integers from
            // their string form. Any error stops parsing and the entries read so far are returned,
            // so bad input gives a partial or empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = new JSONObject(jsonArray.get(i).toString());
                IpInfo info = new IpInfo();
                info.setIp(jsonObject.getString("ip"));
                info.setPort(Integer.valueOf(jsonObject.getString("port")));
                info.setUdpPort(Integer.valueOf(jsonObject.getString("udpPort")));
                list.add(info);
            }
        }catch (Exception e){
        }

        return list;
    }

    /**
     * 应用新ip表
     * @param ipInfos
     */
    public static void applyIpList(List<IpInfo> ipInfos){
        List<IpData> datas = new ArrayList<>();
        if(defaultIpInfo==null){
            datas = buildIpDataListWithDefault(ipInfos,tcpFirst);
        }else{
            datas = buildIpDataList(ipInfos,tcpFirst,defaultIpInfo);
        }

        if(datas.size()>0){
            ClassService.mIpList = datas;
            // Keeps the current index inside the new list: ipPostion 7 with a new list of 6
            // entries becomes 5.
            if (ClassService.ipPostion + 1 > ClassService.mIpList.size()) {
                ClassService.ipPostion = ClassService.mIpList.size() - 1;
            }
        }

    }

}
