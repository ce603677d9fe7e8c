package br.com.tortaro.fastseller;

import org.qtproject.qt5.android.bindings.QtApplication;

/**
 * Adds no behaviour; it gives QtApplication a name within this package.
 */
public class QtApplicationAlias extends QtApplication { }
