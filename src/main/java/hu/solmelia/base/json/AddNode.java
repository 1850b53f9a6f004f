/*
 * Base for nodes that collect children; subclasses define add.
 */
package hu.solmelia.base.json;

abstract class AddNode extends Node {

	abstract void add(Node node);
	
}
