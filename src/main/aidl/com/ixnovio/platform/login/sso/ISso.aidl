package com.ixnovio.platform.login.sso;

interface ISso {
	String getSsoToken();
}
