/*
 * Produces a fixed XDoclet configuration document as one Java String, chosen by application server
 * type. getXdoclet is the entry point. It compares the server type with "weblogic" and, on a
 * match, hands off to getXdoclet4WebLogic81, which builds the XML by appending one line after
 * another to a local string and returns it. Any other type gets an empty string. The class has no
 * fields or shared state, so calls are independent and may come in any order. The output holds one
 * configuration containing one ejbdoclet task, and every setting in it is an attribute entry with
 * a name, a used flag and a value.
 */
package net.velnetix.build.buildcodes;

/**
 * Builds the XDoclet configuration XML for an application server.
 */
public class BuildXdoclet {

	/**
	 * Sets up no state, because every method here is static; an instance adds nothing to what the
	 * static calls return.
	 */
	public BuildXdoclet() {
	}

	public static void main(String[] args) {
	}

	/**
	 * Picks a builder by exact, case-sensitive match on serverType. "weblogic" gets the full
	 * document, while "WebLogic", " weblogic", "" or null all get "". Because equals is called on
	 * the literal and not on serverType, a null serverType takes the no-match path instead of
	 * throwing. No exception is raised for an unknown type, so callers must read an empty result
	 * as "no configuration for this server type".
	 */
	public static String getXdoclet(String serverType, String varsion) {
		// The empty string is the default result. It is returned unchanged when no branch matches,
		// so the method never returns null.
		String retVal = "";
		// Each supported server gets one branch that assigns its builder's output to retVal. A new
		// server type needs only another branch like this one; the single return below stays as it
		// is.
		if ("weblogic".equals(serverType)) {
			retVal = getXdoclet4WebLogic81();
		}

		// The single exit returns either the builder's text or the default empty string.
		return retVal;
	}

	/**
	 * Reads no input and no state, so every call returns the same text, and it can be called
	 * directly without the type check in getXdoclet. The document is built top to bottom by
	 * appending fragments that each end with "\n", giving one tag per line with no indentation.
	 * Opening and closing tags are separate appends, so the nesting comes only from the order of
	 * the lines. Moving any "</element>" changes which element the following attributes belong to.
	 */
	public static String getXdoclet4WebLogic81() {
		String retStr = "";

		// A plain assignment, not +=, starts the document, so the XML declaration is the first
		// text in the result; it must stay first for the output to parse as XML. The declared
		// UTF-8 describes bytes, not the returned String, so whoever writes this text out must
		// encode it as UTF-8 for the declaration to be true.
		retStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		// Root element of the document. Everything appended up to its closing tag at the end of
		// the method is its content.
		retStr += "<configurations>\n";

		// The only configuration, named "Standard EJB" and marked used="true". Its closing tag is
		// the second-to-last append, after the task closes.
		retStr += "<configuration name=\"Standard EJB\" used=\"true\">\n";
		// The only task. Its className names XDoclet's ejbdoclet task class. Everything appended
		// up to "</task>" belongs to it: first the task's own attribute entries, then its nested
		// subtask elements, each of which is switched on with used="true".
		retStr += "<task className=\"xdoclet.modules.ejb.EjbDocletTask\" name=\"ejbdoclet\" used=\"true\">\n";
		// Every attribute line has the same three parts: name, used flag and value. In the whole
		// document, each used="false" entry has an empty value and each used="true" entry carries
		// a real setting; here the EJB spec level is 2.0. Values are inserted verbatim between
		// double quotes, so any new value containing &, < or a double quote must be XML-escaped
		// first. In the Java source, each quote is written as \".
		retStr += "<attribute name=\"ejbSpec\" used=\"true\" value=\"2.0\"/>\n";
		// Listed but switched off with an empty value. Like every used="false" entry, it is kept
		// so the full attribute list of the task is recorded.
		retStr += "<attribute name=\"ejbClassNameSuffix\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"excludedTags\" used=\"true\" value=\"@version,@author,@todo\"/>\n";
		// Generated sources go under src, the same directory the fileset below scans. Generated
		// code and hand-written code therefore share one tree.
		retStr += "<attribute name=\"destDir\" used=\"true\" value=\"src\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"force\" used=\"false\" value=\"\"/>\n";
		// Turns on verbose output for the task; the value is the text "true", not a Java boolean.
		retStr += "<attribute name=\"verbose\" used=\"true\" value=\"true\"/>\n";
		// A comma-separated list in which each item is a tag followed by its text. ${TODAY} and
		// ${version} are ordinary characters inside a Java string literal. Java does not
		// substitute them, so they reach the output exactly as written, and resolving them is left
		// to whatever tool reads this configuration.
		retStr += "<attribute name=\"addedTags\" used=\"true\" value=\"@xdoclet-generated at ${TODAY},@copyright The XDoclet Team,@author XDoclet,@version ${version}\"/>\n";
		retStr += "<attribute name=\"ignoredtags\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"validating\" used=\"false\" value=\"\"/>\n";
		// The fileset picks the source files the task scans. It is a direct child of the task,
		// like the subtask elements that follow.
		retStr += "<element name=\"fileset\" used=\"true\">\n";
		retStr += "<attribute name=\"dir\" used=\"true\" value=\"src\"/>\n";
		// Uses Ant's pattern syntax, where ** matches any depth of directories. Combined with
		// dir="src" above, every .java file anywhere under src is selected. The excludes entry is
		// off, so none are dropped.
		retStr += "<attribute name=\"includes\" used=\"true\" value=\"**/*.java\"/>\n";
		retStr += "<attribute name=\"excludes\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// The task-level package substitution pairs the package name ejb with interfaces. This
		// lowercase element name differs from the "PackageSubstitution" nested in dao further
		// down. XML names are case-sensitive, so a consumer matching names exactly sees them as
		// two different elements.
		retStr += "<element name=\"packageSubstitution\" used=\"true\">\n";
		retStr += "<attribute name=\"packages\" used=\"true\" value=\"ejb\"/>\n";
		retStr += "<attribute name=\"substituteWith\" used=\"true\" value=\"interfaces\"/>\n";
		retStr += "</element>\n";
		// First of many subtask blocks. Each opens an element with used="true" and then lists the
		// same run of attributes from pattern to currentClass, every one used="false" with an
		// empty value. Such a block switches its subtask on without setting any of its options.
		retStr += "<element name=\"remoteinterface\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		// A destDir entry sits in every subtask block. Here it is off; only the
		// deploymentdescriptor and weblogic blocks turn it on.
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		// Closes remoteinterface. Each subtask must be closed before the next one opens, because
		// the subtasks are siblings under the task, not nested in one another.
		retStr += "</element>\n";
		// Same attribute list as remoteinterface, in the same order, all switched off. The copies
		// are separate literals, so a change to the shared list has to be made in each block to
		// keep them alike.
		retStr += "<element name=\"localinterface\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Home-interface subtask: same full attribute run as the interface blocks above, all
		// switched off.
		retStr += "<element name=\"homeinterface\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Local-home-interface subtask, line for line like the three blocks before it except for
		// the element name.
		retStr += "<element name=\"localhomeinterface\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Data-object subtask: switched on, with the shared attribute run all off.
		retStr += "<element name=\"dataobject\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Value-object subtask: same shape as dataobject, with no attribute overridden.
		retStr += "<element name=\"valueobject\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Primary-key subtask, again only switched on; all its attributes are empty and unused.
		retStr += "<element name=\"entitypk\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// The only subtask block whose list starts with an extra CmpSpec entry before pattern.
		// CmpSpec is off like everything else here, so the block only switches the subtask on.
		retStr += "<element name=\"entitycmp\" used=\"true\">\n";
		// Present only in entitycmp. Any code that expects every subtask to begin with pattern has
		// to allow for this entry.
		retStr += "<attribute name=\"CmpSpec\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// BMP entity subtask: the standard attribute run with no CmpSpec, all off.
		retStr += "<element name=\"entitybmp\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Session subtask: same shared attribute run, every entry unused.
		retStr += "<element name=\"session\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// The dao block repeats the shared attribute run. Unlike the other subtasks, it also holds
		// a nested element appended before its own closing tag.
		retStr += "<element name=\"dao\" used=\"true\">\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		// Appended after currentClass but before dao's "</element>", so it is a child of dao, not
		// of the task. It pairs ejb with dao instead of the task-level ejb-to-interfaces pair,
		// which gives dao its own package mapping.
		retStr += "<element name=\"PackageSubstitution\" used=\"true\">\n";
		retStr += "<attribute name=\"packages\" used=\"true\" value=\"ejb\"/>\n";
		retStr += "<attribute name=\"substituteWith\" used=\"true\" value=\"dao\"/>\n";
		// Closes the nested PackageSubstitution. It must come before the next line; swapping the
		// two would end dao first and leave this element unbalanced.
		retStr += "</element>\n";
		// Closes dao. Only after this line can the next sibling subtask open.
		retStr += "</element>\n";
		// The utility-object block has its own head: Kind comes first, then pattern, then two
		// switched-on settings, and after those the rest of the shared run without pattern
		// repeated.
		retStr += "<element name=\"utilobject\" used=\"true\">\n";
		// Kind is off with an empty value. It appears only in this block.
		retStr += "<attribute name=\"Kind\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"pattern\" used=\"false\" value=\"\"/>\n";
		// One of only two settings in this block with used="true". It gives includeGUID the value
		// "true".
		retStr += "<attribute name=\"includeGUID\" used=\"true\" value=\"true\"/>\n";
		// Second setting turned on in utilobject: cacheHomes is "true". Every later entry in the
		// block is off.
		retStr += "<attribute name=\"cacheHomes\" used=\"true\" value=\"true\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// The deployment-descriptor block starts with descriptor-specific entries (icons, display
		// name, description, client jar, ids, encoding, schema, validateXML) and then the shared
		// run from acceptInterfaces to currentClass. It has no pattern entry.
		retStr += "<element name=\"deploymentdescriptor\" used=\"true\">\n";
		// The icon, name and description entries are all off and empty, so no descriptor metadata
		// is set from this configuration.
		retStr += "<attribute name=\"smallicon\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"largeicon\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"displayname\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"description\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"clientjar\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"useIds\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"xmlencoding\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"schema\" used=\"false\" value=\"\"/>\n";
		// The only switched-on entry at the head of this block: validateXML is set to "true".
		retStr += "<attribute name=\"validateXML\" used=\"true\" value=\"true\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		// One of only two subtask-level destDir entries that are on. Descriptors are written to
		// src/META-INF instead of the src root used by the task-level destDir.
		retStr += "<attribute name=\"destDir\" used=\"true\" value=\"src/META-INF\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		retStr += "</element>\n";
		// Server-specific subtask for WebLogic. Its head holds template, database, pool and
		// schema-creation entries. After those comes a shorter version of the shared run: it omits
		// pattern, and its templateFile entry has moved to the top of the block.
		retStr += "<element name=\"weblogic\" used=\"true\">\n";
		// templateFile heads this block instead of sitting between templateURL and Extent as in
		// the other subtasks. It is still off.
		retStr += "<attribute name=\"templateFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"cmpTemplateFile\" used=\"false\" value=\"\"/>\n";
		// The database-operation and pool entries are all off, so no data source or pool name is
		// written into this configuration.
		retStr += "<attribute name=\"orderDatabaseOperations\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"enableBatchOperations\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"enableBeanClassRedeploy\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"DatabaseType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"poolname\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"datasource\" used=\"false\" value=\"\"/>\n";
		// Sets the WebLogic version to the text "8.1". It is a fixed literal, so every call
		// produces this version, and changing the target version means editing this value.
		retStr += "<attribute name=\"Version\" used=\"true\" value=\"8.1\"/>\n";
		retStr += "<attribute name=\"persistence\" used=\"false\" value=\"\"/>\n";
		// One of only two switched-on settings in the weblogic block. It sets the table-creation
		// mode to "AlterOrCreate".
		retStr += "<attribute name=\"Createtables\" used=\"true\" value=\"AlterOrCreate\"/>\n";
		retStr += "<attribute name=\"ValidateDbSchemaWith\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"useIds\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"xmlencoding\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"schema\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"validateXML\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptInterfaces\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"acceptAbstractClasses\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutions\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"packageSubstitutionInheritanceSupported\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskClassName\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"prefixWithPackageStructure\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"destinationFile\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"templateURL\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"Extent\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"havingClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"ofType\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"subTaskName\" used=\"false\" value=\"\"/>\n";
		// Uses the same src/META-INF path as the deploymentdescriptor block, so both subtasks
		// write into one directory.
		retStr += "<attribute name=\"destDir\" used=\"true\" value=\"src/META-INF\"/>\n";
		retStr += "<attribute name=\"mergeDir\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethodTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClassTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentFieldTag\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentPackage\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentMethod\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentConstructor\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentField\" used=\"false\" value=\"\"/>\n";
		retStr += "<attribute name=\"currentClass\" used=\"false\" value=\"\"/>\n";
		// Closes the weblogic block, which is the last subtask inside the task.
		retStr += "</element>\n";
		// Closing tags come in the reverse order of their opening tags: task first, then
		// configuration, then the root.
		retStr += "</task>\n";
		// Closes the "Standard EJB" configuration opened near the start of the method.
		retStr += "</configuration>\n";
		// Closes the root. Nothing may be appended after it, or the result would stop being a
		// single well-formed document.
		retStr += "</configurations>\n";
		// Returns the fully assembled text. It is the same on every call and ends with a newline
		// after the root's closing tag.
		return retStr;
	}
}
