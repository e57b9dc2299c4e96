/*
 * Formats core and framework names with their versions as two name/version product tokens
 * separated by a space.
 */
package com.draratro.csx.quiver.core.common.useragent;

public class ProjectInfoProduct {
    private final String mCoreName;
    private final String mCoreVersion;
    private final String mFrameworkName;
    private final String mFrameworkVersion;

    /**
     * プロジェクト情報。
     *
     * @param coreName プロジェクトのコア名。
     * @param coreVer  プロジェクトのコアバージョン。
     * @param fwName   フレームワーク名。
     * @param fwVer    フレームワークバージョン。
     */
    public ProjectInfoProduct(String coreName, String coreVer, String fwName, String fwVer) {
        // Values are stored as given, with no null or empty check.
        mCoreName          = coreName;
        mCoreVersion       = coreVer;
        mFrameworkName     = fwName;
        mFrameworkVersion  = fwVer;
    }

    /**
     * Unlike the comment classes, nothing is left out here: a null field prints as "null", e.g.
     * "Core/1.0.0 null/null".
     */
    @Override
    public String toString() {
        // 例: Core/1.0.0 DCS/1.0.0

        return String.format(
                "%s/%s %s/%s",
                mCoreName, mCoreVersion,
                mFrameworkName, mFrameworkVersion
        );
    }
}
