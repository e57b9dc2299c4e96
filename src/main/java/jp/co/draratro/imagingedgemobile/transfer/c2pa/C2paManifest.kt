/*
 * Describes the manifest JSON handed to the signing library. Each property maps to a snake_case
 * key through SerializedName, and the nested types build the optional list of action assertions,
 * so Gson can turn one instance into the manifest string in a single call.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import com.google.gson.annotations.SerializedName

data class C2paManifest(
    @SerializedName("alg")
    val alg: String,
    @SerializedName("assertions")
    val assertions: List<Assertion>?,
    @SerializedName("claim_generator")
    val claimGenerator: String,
    @SerializedName("claim_generator_info")
    val claimGeneratorInfo: List<ClaimGeneratorInfo>,
    @SerializedName("private_key")
    val privateKey: String,
    @SerializedName("sign_cert")
    val signCert: String,
    @SerializedName("ta_url")
    val taUrl: String?,
    @SerializedName("title")
    val title: String
) {

    data class ClaimGeneratorInfo(
        @SerializedName("name")
        val name: String,
        @SerializedName("version")
        val version: String
    )

    data class Assertion(
        @SerializedName("data")
        val data: Data,
        @SerializedName("label")
        val label: String
    ) {

        data class Data(
            @SerializedName("actions")
            val actions: List<Action>
        ) {

            /**
             * One entry of an actions assertion; only its name string is serialised, under the key
             * action.
             */
            data class Action(
                @SerializedName("action")
                val action: String
            )
        }
    }
}
