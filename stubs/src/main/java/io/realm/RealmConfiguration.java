package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmConfiguration (Realm's native core can't run on a JVM; see
 * RealmStore): which store to open ("default.realm", held in memory for the process), its schema
 * version and migration, and whether writes may run on the UI thread.
 */
public class RealmConfiguration {

    static final String DEFAULT_REALM_NAME = "default.realm";

    private final String mRealmFileName;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;
    private final boolean mAllowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        mRealmFileName = builder.mFileName;
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
        mAllowWritesOnUiThread = builder.mAllowWritesOnUiThread;
    }

    public String getRealmFileName() {
        return mRealmFileName;
    }

    public long getSchemaVersion() {
        return mSchemaVersion;
    }

    public RealmMigration getMigration() {
        return mMigration;
    }

    public boolean isAllowWritesOnUiThread() {
        return mAllowWritesOnUiThread;
    }

    public static class Builder {
        /**
         * Always default.realm here, naming a store held in memory for the process rather than a
         * file on disk as in Realm.
         */
        private final String mFileName = DEFAULT_REALM_NAME;
        private long mSchemaVersion;
        private RealmMigration mMigration;
        private boolean mAllowWritesOnUiThread;

        /**
         * Realm's Builder() throws IllegalStateException unless Realm.init(Context) has run first;
         * this one checks nothing.
         */
        public Builder() {
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            mMigration = migration;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            mAllowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
