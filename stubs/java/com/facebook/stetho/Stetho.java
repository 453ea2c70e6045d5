// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): a debugging bridge to a desktop Chrome, which cannot run here; it does nothing.
package com.facebook.stetho;

import android.content.Context;

import com.facebook.stetho.dumpapp.DumperPlugin;
import com.facebook.stetho.inspector.database.DatabaseFilesProvider;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.Database;

import java.util.ArrayList;

public class Stetho {

    public static void initialize(Initializer initializer) {
    }

    public abstract static class Initializer {
        protected Initializer(Context context) {
        }

        protected abstract Iterable<DumperPlugin> getDumperPlugins();

        protected abstract Iterable<ChromeDevtoolsDomain> getInspectorModules();
    }

    public static class DefaultInspectorModulesBuilder {
        public DefaultInspectorModulesBuilder(Context context) {
        }

        public DefaultInspectorModulesBuilder databaseFiles(DatabaseFilesProvider provider) {
            return this;
        }

        /**
         * The one module the app looks for: a Database domain.
         */
        public Iterable<ChromeDevtoolsDomain> finish() {
            ArrayList<ChromeDevtoolsDomain> modules = new ArrayList<>();
            modules.add(new Database());
            return modules;
        }
    }

    public static class DefaultDumperPluginsBuilder {
        public DefaultDumperPluginsBuilder(Context context) {
        }

        public Iterable<DumperPlugin> finish() {
            return new ArrayList<>();
        }
    }
}
