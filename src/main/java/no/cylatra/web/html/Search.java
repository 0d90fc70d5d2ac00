package no.cylatra.web.html;

/**
 * Search search field. All browsing features for input@type=text apply.
 *
 */
public class Search extends TextInputBase<Search> {
	public Search(String property) {
		super(property);
		// The search type gets browser search-field behaviour.
		this.attr("type", "search");
	}
}
