/*
 * Turns a page or image address into a request to a proxy service. Each build reloads image
 * quality and subsection from the stored settings into the shared queryParams, then picks one of
 * three URL forms and keeps the result for getUrl.
 */
package unnamed;

public final class ProxyUrlBuilder {
	private String baseUrl;
	private String urlParamPrefix;
	/**
	 * Static and shared; the constructor replaces this initial value, so after that it holds
	 * "&radio=<quality>&size=<subsection>".
	 */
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
		final GeneralSettings settings = SettingsScreen.loadSettings();
		final StringBuffer sb;
		(sb = new StringBuffer()).append("&radio=");
		sb.append(settings.getImageQuality());
		sb.append("&size=");
		sb.append(settings.getSubsection());
		ProxyUrlBuilder.queryParams = sb.toString();
	}

	public final void buildUrl(final String url, final boolean isImage) {
		this.updateParams();
		final StringBuffer sb = new StringBuffer();
		// A URL already aimed at the proxy base just gets the parameters after '?' without their
		// leading '&', for example "?radio=2&size=10".
		if (url.startsWith(this.baseUrl)) {
			this.builtUrl = sb.append(url).append('?').append(ProxyUrlBuilder.queryParams.substring(1)).toString();
		} else if (url.endsWith(ProxyUrlBuilder.queryParams)) {
			if (!url.startsWith("http://")) {
				this.builtUrl = url;
			} else {
				int index;
				if ((index = url.indexOf(47, 7)) < 0) {
					this.builtUrl = url;
				} else {
					this.builtUrl = sb.append("http://proxy.example:88/PandaServer/Process").append("/test").append(url.substring(index)).toString();
				}
			}
		} else {
			// Any other URL is sent Base64-encoded, from its bytes in the default charset, as the
			// url= parameter, with images going to the image endpoint.
			final String encodedUrl = new String(Base64.encode(url.getBytes()));
			if (isImage) {
				this.builtUrl = sb.append("http://proxy.example:88/PandaServer/ImageProcess").append('?').append(this.urlParamPrefix).append(encodedUrl)
						.append(ProxyUrlBuilder.queryParams).toString();
			} else {
				this.builtUrl = sb.append(this.baseUrl).append('?').append(this.urlParamPrefix).append(encodedUrl).append(ProxyUrlBuilder.queryParams).toString();
			}
		}
	}

	public final String getUrl() {
		return this.builtUrl;
	}
}
