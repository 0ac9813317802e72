/*
 * Provides Runnable building blocks: SafeRunnable reports any Throwable from its body instead of
 * letting it escape, ArgsRunnable forwards stored arguments to an abstract run(T[]), and
 * RunnableChain runs a list of runnables in turn.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

/**
 * 可复用的Runnable基类,包括 Runnable包装（添加try...catch）、 Runnable链、 带参数Runnable
 */
public class RunnableUtils {

    public static abstract class SafeRunnable implements Runnable {
        public abstract void Run();

        /**
         * Catching Throwable keeps an error in Run from reaching the thread or executor running
         * this task; it is printed and sent to BugReporter.
         */
        @Override
        public void run() {
            try {
                this.Run();
            } catch (Throwable e) {
                e.printStackTrace();
                BugReporter.report(this, "exp_ICliUtils_SafeRunnable", e);
            }
        }
    }

    public static abstract class ArgsRunnable<T> implements Runnable {

        private T[] args;

        public ArgsRunnable(T... args) {
            // A null array leaves args null, so run(T[]) then receives null; setArgs replaces the
            // array used by the next run.
            if (args != null) {
                this.args = args;
            }
        }

        protected T[] getArgs() {
            return args;
        }

        protected void setArgs(T... args) {
            this.args = args;
        }

        /**
         * run有参数的 runnable,参数在构造函数中传入
         *
         * @param args 任意个数和类型的参数
         */
        public abstract void run(T[] args);

        @Override
        public final void run() {
            this.run(args);
        }
    }

    public static class RunnableChain implements Runnable {
        private List<Runnable> runnables = null;

        public RunnableChain(Runnable... runnable) {
            // Copying into an ArrayList makes the list growable, which append needs, since
            // Arrays.asList alone is fixed-size.
            this.runnables = new ArrayList<Runnable>(Arrays.asList(runnable));
        }

        public RunnableChain() {
            this.runnables = new ArrayList<Runnable>();
        }

        public void append(Runnable r) {
            this.runnables.add(r);
        }

        @Override
        public void run() {
            // Runs in insertion order with no catch, so an exception from one entry skips all
            // later ones unless that entry is a SafeRunnable.
            for (Runnable r : runnables) {
                r.run();
            }
        }
    }
}
