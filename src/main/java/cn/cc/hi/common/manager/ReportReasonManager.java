/*
 * Supplies the reasons offered when reporting a post, comment, chat, topic, user or live session.
 * Each getter fetches the report-reason config from AppConfigManager on every call. It returns
 * that config's list for its kind when the list has entries, and otherwise a built-in fallback.
 * The built-in lists are static, so their labels are read from string resources once, when the
 * enum class initializes. Post, comment, chat and topic share one fallback; user and live each
 * have their own.
 */
package cn.cc.hi.common.manager;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.data.ReportReason;
import cn.cc.hi.data.ReportResonResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.util.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public enum ReportReasonManager {

    /**
     * Sole instance; all lists live in static fields, so the instance holds no state.
     */
    INSTANCE;

    /**
     * Fallback for posts, comments, chats and topics: ids 4 to 11 paired in order with the eight
     * common labels. Arrays.asList gives a fixed-size list, so add or remove on a returned list
     * throws UnsupportedOperationException.
     */
    private static final List<ReportReason> commonReportReasons = Arrays.asList(
            new ReportReason(4, StringResources.getString(R.string.common_report_reason_1)),
            new ReportReason(5, StringResources.getString(R.string.common_report_reason_2)),
            new ReportReason(6, StringResources.getString(R.string.common_report_reason_3)),
            new ReportReason(7, StringResources.getString(R.string.common_report_reason_4)),
            new ReportReason(8, StringResources.getString(R.string.common_report_reason_5)),
            new ReportReason(9, StringResources.getString(R.string.common_report_reason_6)),
            new ReportReason(10, StringResources.getString(R.string.common_report_reason_7)),
            new ReportReason(11, StringResources.getString(R.string.common_report_reason_8))
    );

    /**
     * Sub-reasons under the first profile item: the same eight labels with ids 401 to 408, so a
     * chosen id also shows which item it came from.
     */
    private static final List<ReportReason> reasonsIn401 = Arrays.asList(
            new ReportReason(401, StringResources.getString(R.string.common_report_reason_1)),
            new ReportReason(402, StringResources.getString(R.string.common_report_reason_2)),
            new ReportReason(403, StringResources.getString(R.string.common_report_reason_3)),
            new ReportReason(404, StringResources.getString(R.string.common_report_reason_4)),
            new ReportReason(405, StringResources.getString(R.string.common_report_reason_5)),
            new ReportReason(406, StringResources.getString(R.string.common_report_reason_6)),
            new ReportReason(407, StringResources.getString(R.string.common_report_reason_7)),
            new ReportReason(408, StringResources.getString(R.string.common_report_reason_8))
    );

    /**
     * Same labels, ids 501 to 508, under the second profile item.
     */
    private static final List<ReportReason> reasonsIn501 = Arrays.asList(
            new ReportReason(501, StringResources.getString(R.string.common_report_reason_1)),
            new ReportReason(502, StringResources.getString(R.string.common_report_reason_2)),
            new ReportReason(503, StringResources.getString(R.string.common_report_reason_3)),
            new ReportReason(504, StringResources.getString(R.string.common_report_reason_4)),
            new ReportReason(505, StringResources.getString(R.string.common_report_reason_5)),
            new ReportReason(506, StringResources.getString(R.string.common_report_reason_6)),
            new ReportReason(507, StringResources.getString(R.string.common_report_reason_7)),
            new ReportReason(508, StringResources.getString(R.string.common_report_reason_8))
    );

    /**
     * Same labels, ids 601 to 608, under the third profile item.
     */
    private static final List<ReportReason> reasonsIn601 = Arrays.asList(
            new ReportReason(601, StringResources.getString(R.string.common_report_reason_1)),
            new ReportReason(602, StringResources.getString(R.string.common_report_reason_2)),
            new ReportReason(603, StringResources.getString(R.string.common_report_reason_3)),
            new ReportReason(604, StringResources.getString(R.string.common_report_reason_4)),
            new ReportReason(605, StringResources.getString(R.string.common_report_reason_5)),
            new ReportReason(606, StringResources.getString(R.string.common_report_reason_6)),
            new ReportReason(607, StringResources.getString(R.string.common_report_reason_7)),
            new ReportReason(608, StringResources.getString(R.string.common_report_reason_8))
    );

    /**
     * Two-level user fallback: three items with ids 1 to 3, each holding one list above; picking
     * item 2, for example, offers sub-reasons 501 to 508.
     */
    private static final List<ReportReason> profileReportReasons = Arrays.asList(

            new ReportReason(1, StringResources.getString(R.string.profile_report_item1), reasonsIn401),
            new ReportReason(2, StringResources.getString(R.string.profile_report_item2), reasonsIn501),
            new ReportReason(3, StringResources.getString(R.string.profile_report_item3), reasonsIn601)
    );
    
    /**
     * Live fallback: the common labels with ids 110 to 117, apart from every other built-in range.
     */
    private static final List<ReportReason> liveReportReasons = Arrays.asList(
            new ReportReason(110, StringResources.getString(R.string.common_report_reason_1)),
            new ReportReason(111, StringResources.getString(R.string.common_report_reason_2)),
            new ReportReason(112, StringResources.getString(R.string.common_report_reason_3)),
            new ReportReason(113, StringResources.getString(R.string.common_report_reason_4)),
            new ReportReason(114, StringResources.getString(R.string.common_report_reason_5)),
            new ReportReason(115, StringResources.getString(R.string.common_report_reason_6)),
            new ReportReason(116, StringResources.getString(R.string.common_report_reason_7)),
            new ReportReason(117, StringResources.getString(R.string.common_report_reason_8))
    );

    /**
     * The test is written inverted from the other getters but behaves alike: a null config or an
     * empty post list yields commonReportReasons. Otherwise the config's own list object is
     * returned.
     */
    public List<ReportReason> getPostReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config == null || CollectionUtils.isEmpty(config.reportPostReason)) {
            return commonReportReasons;
        }

        return config.reportPostReason;
    }

    public List<ReportReason> getCommentReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config != null && !CollectionUtils.isEmpty(config.reportCommentReason)) {
            return config.reportCommentReason;
        }
        return commonReportReasons;
    }

    public List<ReportReason> getChatReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config != null && !CollectionUtils.isEmpty(config.reportChatReason)) {
            return config.reportChatReason;
        }
        return commonReportReasons;
    }

    public List<ReportReason> getTopicReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config != null && !CollectionUtils.isEmpty(config.reportTopicReason)) {
            return config.reportTopicReason;
        }
        return commonReportReasons;
    }

    /**
     * Falls back to the nested profile list rather than the flat common one, so the result may
     * hold items that carry sub-reasons.
     */
    public List<ReportReason> getUserReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config != null && !CollectionUtils.isEmpty(config.reportUserReason)) {
            return config.reportUserReason;
        }
        return profileReportReasons;
    }
    
    /**
     * With no live reasons in the config this returns ids 110 to 117.
     */
    public List<ReportReason> getLiveReportReasons() {
        ReportResonResult config = AppConfigManager.getInstance().getReportReasons();
        if (config != null && !CollectionUtils.isEmpty(config.reportLiveReasons)) {
            return config.reportLiveReasons;
        }
        return liveReportReasons;
    }
}
