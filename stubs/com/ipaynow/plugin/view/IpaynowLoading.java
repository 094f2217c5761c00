// Stand-in for the Ipaynow plugin's loading dialog, used only as a type.
package com.ipaynow.plugin.view;

public class IpaynowLoading {
}
