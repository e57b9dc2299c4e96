/*
 * Declares no state of its own; only WebRequestResult's members apply.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

public class GetPrivacyPolicyUpdateResult extends WebRequestResult {

}
