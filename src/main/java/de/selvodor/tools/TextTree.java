package de.selvodor.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A labelled tree node. children stays null until children are passed, set or added, so callers of
 * getChildren must handle null.
 */
public class TextTree {

	protected TextTreeNodeType type;
	protected I18NStringWithFillIns node;
	protected String longDescription;
	protected String htmlAttribs;
	protected String imageFilename;
	protected ArrayList<TextTree> children;

	/**
	 * Standard constructor
	 */
	public TextTree() {
	}
	/**
	 * Standard constructor
	 * @param type the type of this node
	 * @param key the key of this node for translation
	 * @param defaulttext the default text for this node
	 * @param longDescription a longer description for this node
	 * @param htmlAttribs the HTML attributes for this node
	 * @param imageFilename an image for this node
	 * @param children its children, may be null.
	 */
	public TextTree(
			TextTreeNodeType type,
			String key,
			String defaulttext,
			String longDescription,
			String htmlAttribs,
			String imageFilename,
			TextTree[] children) {
		this.type = type;
		this.node = new I18NStringWithFillIns(key, defaulttext, null);
		this.longDescription = longDescription;
		this.htmlAttribs = htmlAttribs;
		this.imageFilename = imageFilename;
		// A null array leaves children null rather than an empty list. Otherwise the array is
		// copied into a new list, so later changes to the array do not reach the tree.
		if (null != children)
			this.children = new ArrayList<TextTree>(Arrays.asList(children));
	}
	
	public TextTreeNodeType getType() { return this.type; }
	public void setType(TextTreeNodeType type) { this.type = type; }
	
	public I18NStringWithFillIns getNode() { return this.node; }
	public void setNode(I18NStringWithFillIns node) { this.node = node; }
	
	public void setKey(String key) { 
		// Creates the node on demand with only the key, so its text stays null until setText.
		if (null == this.node)
			this.node = new I18NStringWithFillIns(key, null, null);
		else
			this.node.setKey(key); 
	}
	public void setText(String text) { 
		if (null == this.node)
			this.node = new I18NStringWithFillIns(null, text, null);
		else
			this.node.setAlternative(text); 
	}
	
	public String getLongDescription() { return this.longDescription; }
	public void setLongDescription(String longDescription) { this.longDescription = longDescription; }
	
	public String getHtmlAttribs() { return this.htmlAttribs; }
	public void setHtmlAttribs(String htmlAttribs) { this.htmlAttribs = htmlAttribs; }
	
	public String getImageFilename() { return this.imageFilename; }
	public void setImageFilename(String imageFilename) { this.imageFilename = imageFilename; }
	
	public ArrayList<TextTree> getChildren() { return this.children; }
	/**
	 * Both setChildren variants copy their argument. Unlike the constructor, they throw
	 * NullPointerException on null.
	 */
	public void setChildren(List<TextTree> list) { this.children = new ArrayList<TextTree>(list); }
	public void setChildren(TextTree[] trees) { this.children = new ArrayList<TextTree>(Arrays.asList(trees)); }
	public void add(TextTree tree) { 
		// A null tree is ignored. The list is created with capacity 1 on the first add.
		if (null != tree) {
			if (null == this.children)
				this.children = new ArrayList<TextTree>(1);
			this.children.add(tree); 
		}
	}
		
	@Override
	public String toString() {
		return "TextTree(" + this.type + "," + (null==this.node ? "<null node>" : this.node.toString()) + ")";
	}
	
	/**
	 * Recursive dump for debugging purposes.
	 * @param depth the indent of the current node
	 * @return a string with the contents
	 */
	public String dumpRecursive(int depth) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TextFormatter.indent("  ", depth, this.toString()));
		buffer.append("\n");
		// Children are dumped at depth+1, one line per node, in list order.
		if (null != children) {
			for (TextTree child: this.children)
				buffer.append(child.dumpRecursive(depth+1));
		}
		return buffer.toString();
	}

}
