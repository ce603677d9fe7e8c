package br.com.tortaro.fastseller;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * Adds no behaviour; it gives QtActivity a name within this package.
 */
public class QtActivityAlias extends QtActivity { }
