package unnamed;

public final class ProxyUrlBuilder {
	private String baseUrl;
	private String urlParamPrefix;
	public static String queryParams = "&pic=1&js=1&repic=&radio=&css=1&atx=&isspilte=1&size=10000";
	private String builtUrl;

	public ProxyUrlBuilder() {
		this.baseUrl = null;
		this.urlParamPrefix = null;
		this.builtUrl = null;
		this.baseUrl = "http://proxy.example:88/PandaServer/Process";
		this.urlParamPrefix = "url=";
		this.updateParams();
	}

	private void updateParams() {
		final GeneralSettings loadSettings = SettingsScreen.loadSettings();
		final StringBuffer sb;
		(sb = new StringBuffer()).append("&radio=");
		sb.append(loadSettings.getImageQuality());
		sb.append("&size=");
		sb.append(loadSettings.getSubsection());
		ProxyUrlBuilder.queryParams = sb.toString();
	}

	public final void buildUrl(final String s, final boolean b) {
		this.updateParams();
		final StringBuffer sb = new StringBuffer();
		if (s.startsWith(this.baseUrl)) {
			this.builtUrl = sb.append(s).append('?').append(ProxyUrlBuilder.queryParams.substring(1)).toString();
		} else if (s.endsWith(ProxyUrlBuilder.queryParams)) {
			if (!s.startsWith("http://")) {
				this.builtUrl = s;
			} else {
				int index;
				if ((index = s.indexOf(47, 7)) < 0) {
					this.builtUrl = s;
				} else {
					this.builtUrl = sb.append("http://proxy.example:88/PandaServer/Process").append("/test").append(s.substring(index)).toString();
				}
			}
		} else {
			final String s2 = new String(Base64.encode(s.getBytes()));
			if (b) {
				this.builtUrl = sb.append("http://proxy.example:88/PandaServer/ImageProcess").append('?').append(this.urlParamPrefix).append(s2)
						.append(ProxyUrlBuilder.queryParams).toString();
			} else {
				this.builtUrl = sb.append(this.baseUrl).append('?').append(this.urlParamPrefix).append(s2).append(ProxyUrlBuilder.queryParams).toString();
			}
		}
	}

	public final String getUrl() {
		return this.builtUrl;
	}
}
